/*
 * Holds one parsed expression as a flat list of blocks in postfix order and evaluates it with a
 * stack, resolving each operand block through the supplied resolver. The parser fills in raw, the
 * blocks and the operation set. dispose returns every block and then the expression itself to the
 * parser's pools, so it must run while expressionParser is still set.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Bean;

/**
 * This structure is not thread safe.
 */
@Bean(singleton = false)
public class Expression implements Disposable, Poolable {
	
	protected ExpressionParser expressionParser;
	
	public final Array<ExpressionBlock> blocks = new Array<ExpressionBlock>();
	
	private final Array<Object> argumentsStack = new Array<Object>();
	protected Operation[] knownOperations;
	
	public String raw;
	
	protected ExpressionBlock createBlock(int startIndex, int endIndex, Operation operation) {
		ExpressionBlock block  = expressionParser.expressionBlocksPool.get();
		block.expression = this;
		block.startIndex = startIndex;
		block.endIndex = endIndex;
		block.operation = operation;
		return block;
	}
	
	/**
	 * Operands are pushed. An operation pops the value behind first and then the one in front, so
	 * postfix a b - computes a - b. A missing operand is passed as null, and a null result is not
	 * pushed. The top remaining value is returned, or null if the stack ended empty.
	 */
	public Object calculate(OperandResolver operandResolver) {
		argumentsStack.clear();
		for (int i = 0; i < blocks.size; ++i) {
			ExpressionBlock block = blocks.get(i);
			if (block.operation == null) {
				argumentsStack.add(operandResolver.resolve(block));
			} else {
				Object argumentInFront = null;
				Object argumentBehind = null;
				if (block.operation.requiresArgumentBehind() && argumentsStack.size > 0) {
					argumentBehind = argumentsStack.pop();
				}
				
				if (block.operation.requiresArgumentInFront() && argumentsStack.size > 0) {
					argumentInFront = argumentsStack.pop();
				}
				
				Object result = block.operation.calculate(argumentInFront, argumentBehind);
				if (!(result == null)) {
					argumentsStack.add(result);
				}
			}
		}
		assert argumentsStack.size == 1;
		return argumentsStack.size > 0 ? argumentsStack.pop() : null;
	}

	@Override
	public void reset() {
		raw = null;
		blocks.clear();
		argumentsStack.clear();
		expressionParser = null;
		knownOperations = null;
	}

	@Override
	public void dispose() {
		for (int i = 0; i < blocks.size; ++i) {
			ExpressionBlock block = blocks.get(i);
			block.dispose();
		}
		expressionParser.expressionsPool.put(this);
	}
}
