/*
 * Logical AND over two Boolean operands, with precedence weight 0. If either operand is not a
 * Boolean, the result is FALSE; this includes a missing operand, which arrives as null.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class AndOperation extends TextualKeywordOperation {

	private String OPERATION_KEYWORD = "and";
	
	@Override
	public int getPrecedenceWeight() {
		return 0;
	}

	@Override
	public String getOperationKeyword() {
		return OPERATION_KEYWORD;
	}

	@Override
	public boolean requiresArgumentInFront() {
		return true;
	}

	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}

	@Override
	public Object calculate(Object argumentInFront, Object argumentBehind) {
		return  (argumentInFront instanceof Boolean && argumentBehind instanceof Boolean) ?
				((Boolean)argumentInFront).booleanValue() & ((Boolean)argumentBehind).booleanValue() : Boolean.FALSE;
	}

}
