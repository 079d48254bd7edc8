/*
 * A half-open character range [startIndex, endIndex) into the owning expression's raw string. It
 * is tagged with an operation, or acts as an operand when the operation is null. An endIndex below
 * zero marks the block as empty. An operand can hold a further block as its arguments, and dispose
 * returns that chain to the parser's pool before the block itself.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

import com.badlogic.gdx.utils.Disposable;

import lorvario.common.api.pool.model.Poolable;

public class ExpressionBlock implements Disposable, Poolable {
	
	protected Expression expression;
	
	public int startIndex = -1;
	public int endIndex = -1;
	public Operation operation;
	public boolean bracketedExpression = false;
	public ExpressionBlock arguments;
	
	public void setUp(Expression expression, int startIndex, int endIndex, Operation operation) {
		this.expression = expression;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.operation = operation;		
	}

	public boolean exists() {
		return endIndex >= 0;
	}
	
	/**
	 * Returns an absolute index into raw, not one relative to startIndex, or -1 when the character
	 * is absent or the block is empty.
	 */
	public int indexOf(char c) {
		if (exists()) {
			for (int i = startIndex; i < endIndex; ++i) {
				if (expression.raw.charAt(i) == c) {
					return i;
				}
			}
		}
		return -1;
	}
			
	public String getKeyword() {
		return exists() ? expression.raw.substring(startIndex, endIndex) : null;
	}
	
	@Override
	public String toString () {
		return exists() ? getKeyword() + (arguments == null ? "" : " (" + arguments.toString() + ")") : "";
	}
	
	@Override
	public void reset() {
		expression = null;
		startIndex = -1;
		endIndex = -1;
		operation = null;
		bracketedExpression = false;
		arguments = null;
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
	 * i is relative to startIndex, unlike indexOf's result.
	 */
	public char charAt(int i) {
		return expression.raw.charAt(startIndex + i);
	}

	/**
	 * Checks the lengths first and then compares from the last character backwards. For raw 'x
	 * and', the block [2,5) matches "and".
	 */
	public boolean keywordMatch(String complexKeyword) {
		boolean result = false;
		if (exists() && complexKeyword != null && complexKeyword.length() == endIndex - startIndex) {
			int i = complexKeyword.length() - 1;
			int j = endIndex - 1;
			result = true;
			while (i >= 0) {
				if (complexKeyword.charAt(i--) != expression.raw.charAt(j--)) {
					result = false;
					break;
				}
			}
		}
		
		return result;
	}
}
