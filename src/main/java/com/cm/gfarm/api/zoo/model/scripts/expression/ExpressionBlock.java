/*
 * Marks a span [startIndex, endIndex) of its Expression's raw text as one operand or, when
 * operation is set, one operator. An endIndex below zero means no span, and indexOf, getKeyword,
 * toString and keywordMatch check that first. Blocks are pooled: dispose also disposes an attached
 * arguments block and returns this block through the owning expression's parser, so expression
 * must be set when it runs.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

import com.badlogic.gdx.utils.Disposable;

import lorvario.common.api.pool.model.Poolable;

public class ExpressionBlock implements Disposable, Poolable {

    protected Expression expression;

    public int startIndex = -1;
    public int endIndex = -1;

    /**
     * The block groups some operations, e.g. <code>(a * b)</code> or
     * <code>(a * b) + 3</code> or <code>(a * b) / ((3 + c) * d)</code>.
     */
    public boolean bracketedExpression = false;

    /**
     * Bracketed block directly following this operand block,
     * e.g. <code>4</code> in <code>sqrt(4)</code>.
     */
    public ExpressionBlock arguments;

    public Operation operation;

    public void setUp(Expression expression, int startIndex, int endIndex, Operation operation) {
        this.expression = expression;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.operation = operation;
    }

    public boolean exists() {
        return this.endIndex >= 0;
    }

    /**
     * Returns an absolute index into raw, not one relative to startIndex, or -1 when the char is
     * absent or the block has no span.
     */
    public int indexOf(char c) {
        int result = -1;

        if (exists()) {
            for (int i = this.startIndex; i < this.endIndex; i++) {
                if (expression.raw.charAt(i) == c) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    public String getKeyword() {
        if (exists()) {
            return expression.raw.substring(this.startIndex, this.endIndex);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        String result = "";
        if (exists()) {
            result += getKeyword();

            if (arguments != null) {
                // Attached arguments print after a space in parentheses, so sqrt(4) prints as
                // "sqrt (4)".
                result += " " + "(" + arguments.toString() + ")";
            }
        }

        return result;
    }

    @Override
    public void reset() {
        this.expression = null;
        this.startIndex = -1;
        this.endIndex = -1;
        this.operation = null;
        this.bracketedExpression = false;
        this.arguments = null;
    }

    @Override
    public void dispose() {
        if (arguments != null) {
            arguments.dispose();
            arguments = null;
        }
        expression.expressionParser.expressionBlocksPool.put(this);
    }

    public int length() {
        return endIndex - startIndex;
    }

    /**
     * Gets char by local index.
     */
    public char charAt(int i) {
        // i is relative to the span: for a block [4, 7), charAt(0) reads raw[4].
        return expression.raw.charAt(startIndex + i);
    }

    /**
     * Compares each character to specified String keyword.
     *
     * In comparison to {@link Expression#raw}.substring(startIndex, endIndex)
     * this method does not allocate new string and thus, garbage.
     */
    public boolean keywordMatch(String keyword) {
        if (!exists()) {
            return false;
        }

        if (keyword != null && keyword.length() == this.endIndex - this.startIndex) {
            // The lengths are equal here, so i and j step back together; "and" against a block
            // [10, 13) checks raw[12] first.
            for (int i = keyword.length() - 1, j = endIndex - 1;
                    i >= 0;
                    --i, --j) {
                if (keyword.charAt(i) != expression.raw.charAt(j)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

}
