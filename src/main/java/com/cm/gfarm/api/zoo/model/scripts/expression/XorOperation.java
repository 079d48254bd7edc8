/*
 * Binary exclusive OR matched by the keyword "xor" in any letter case; true when exactly one
 * Boolean operand is true, and FALSE whenever an operand is not a Boolean.
 */
package com.cm.gfarm.api.zoo.model.scripts.expression;

public class XorOperation extends TextualKeywordOperation {

	private String OPERATION_KEYWORD = "xor";

	public XorOperation() {
	}

	@Override
	public String getOperationKeyword() {
		return OPERATION_KEYWORD;
	}

	@Override
	public Object calculate(Object value1, Object value2) {
		if (value1 instanceof Boolean && value2 instanceof Boolean) {
			return (Boolean) value1 ^ (Boolean) value2;
		}
		else {
			return Boolean.FALSE;
		}
	}

	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}

	@Override
	public boolean requiresArgumentInFront() {
		return true;
	}

}
