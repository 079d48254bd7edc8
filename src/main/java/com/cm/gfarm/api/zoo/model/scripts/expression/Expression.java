/*
 * Holds one parsed expression: its source text and its blocks in postfix order, which it evaluates
 * with a value stack. ExpressionParser fills the blocks and sets the parser and the operation
 * array. calculate walks the blocks, asks an OperandResolver for operand values and applies each
 * operation to the values it pops. The instance and its blocks come from the parser's pools, and
 * dispose hands them all back.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Bean;

/**
 * Parsed expression, evaluated from its blocks in reverse Polish notation.
 */
@Bean(singleton = false)
public class Expression implements Disposable, Poolable {

    /**
     * Source of both pools; dispose reads it, so it must still be set when dispose runs, before
     * reset clears it.
     */
    protected ExpressionParser expressionParser;
    protected Operation knownOperations[];

    /**
     * Expression source text.
     */
    public String raw;

    /**
     * Array of parsed expression blocks and operations,
     * in postfix (reverse Polish) order.
     */
    public final Array<ExpressionBlock> blocks = new Array(4);

    /**
     * Parallel stacks: a resolved operand keeps its source block, while an unresolved block or an
     * operation result has null in the second stack. Both are reused by every call, so calls on
     * one Expression must not overlap.
     */
    private final Array<Object> argumentsStack = new Array(4);
    private final Array<ExpressionBlock> argumentBlocksStack = new Array(4);

    protected ExpressionBlock createBlock(int startIndex, int endIndex, Operation operation) {
        ExpressionBlock newBlock = this.expressionParser.expressionBlocksPool.get();
        newBlock.expression = this;
        newBlock.startIndex = startIndex;
        newBlock.endIndex = endIndex;
        newBlock.operation = operation;
        return newBlock;
    }

    /**
     * Calculates the value of this expression.
     */
    public Object calculate(OperandResolver operandResolver) {
        argumentsStack.clear();
        argumentBlocksStack.clear();

        for (int i = 0; i < blocks.size; i++) {
            ExpressionBlock block = blocks.get(i);

            if (block.operation == null) {
                Object argument = operandResolver.resolve(block);
                // The resolver hands back the block itself when it cannot resolve it; that block
                // is kept as the value so the operand on the other side can help resolve it below.
                if (argument != block) {
                    argumentsStack.add(argument);
                    argumentBlocksStack.add(block);
                } else {
                    argumentsStack.add(block);
                    argumentBlocksStack.add(null);
                }
            } else {
                ExpressionBlock argumentBehind = null;
                ExpressionBlock argumentInFront = null;
                Object argumentValueBehind = null;
                Object argumentValueInFront = null;

                // The operand after the operator is on top, so it is popped first; with only one
                // value on the stack it becomes the operand behind and the one in front stays
                // null.
                if (block.operation.requiresArgumentBehind() && argumentsStack.size > 0) {
                    argumentValueBehind = argumentsStack.pop();
                    argumentBehind = argumentBlocksStack.pop();
                }
                if (block.operation.requiresArgumentInFront() && argumentsStack.size > 0) {
                    argumentValueInFront = argumentsStack.pop();
                    argumentInFront = argumentBlocksStack.pop();
                }

                // When one side was resolved and the other came back unresolved, the resolver gets
                // the resolved side's block as context for resolving the other one.
                if (argumentValueInFront != null && argumentValueBehind != null) {
                    if (argumentInFront == null) {
                        if (argumentBehind != null && argumentValueInFront instanceof ExpressionBlock) {
                            // resolve the unresolved operand using the resolved one
                            argumentValueInFront = operandResolver.resolveAnotherOperand(
                                    argumentBehind,
                                    (ExpressionBlock) argumentValueInFront);
                        }
                    } else {
                        if (argumentBehind == null && argumentValueBehind instanceof ExpressionBlock) {
                            argumentValueBehind = operandResolver.resolveAnotherOperand(
                                    argumentInFront,
                                    (ExpressionBlock) argumentValueBehind);
                        }
                    }
                }

                Object result = block.operation.calculate(argumentValueInFront, argumentValueBehind);
                argumentsStack.add(result);
                argumentBlocksStack.add(null);
            }
        }
        // Only the top value is returned, and an empty block list gives null.
        if (argumentsStack.size > 0) {
            return argumentsStack.pop();
        } else {
            return null;
        }
    }

    @Override
    public void reset() {
        raw = null;
        blocks.clear();
        argumentsStack.clear();
        argumentBlocksStack.clear();
        expressionParser = null;
        knownOperations = null;
    }

    @Override
    public void dispose() {
        for (int i = 0; i < blocks.size; ++i) {
            blocks.get(i).dispose();
        }

        expressionParser.expressionsPool.put(this);
    }

    @Override
    public String toString() {
        return raw;
    }

}
