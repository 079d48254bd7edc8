/*
 * Prefix negation written as '!' or as the keyword "not" in any letter case; it takes an operand
 * only behind it, inverts a Boolean and returns FALSE for any other value.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class NotOperation extends TextualKeywordOperation {

	private String OPERATION_KEYWORD = "not";
	private char   OPERATION_SIMPLE  = '!';

	
	public NotOperation() {
	}

	
	@Override
	public ExpressionBlock accept(ExpressionBlock previous, boolean atEnd, ExpressionBlock current) {
		// It may open the expression or follow an operator still waiting for its right side, but
		// never an operand.
		if (previous != null) {
			if (previous.operation == null || previous.operation.requiresArgumentBehind() == false) {
				return null;
			}
		}
		if (current.startIndex < current.endIndex) {
			// The '!' form matches only at the block's first character; otherwise the inherited
			// keyword check runs.
			if (current.expression.raw.charAt(current.startIndex) == OPERATION_SIMPLE) {
				ExpressionBlock block = current.expression.createBlock(current.startIndex, current.startIndex, this);
				block.endIndex++;
				return block;
			}
		}
		return super.accept(previous, atEnd, current);
	}

	
	@Override
	public Object calculate(Object value1, Object value2) {
		if (value2 instanceof Boolean) {
			return !(Boolean) value2;
		}
		else {
			return Boolean.FALSE;
		}
	}

	
	@Override
	public String getOperationKeyword() {
		return OPERATION_KEYWORD;
	}

	
	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}

	
	@Override
	public boolean requiresArgumentInFront() {
		return false;
	}
	
	
}
