/*
 * Binary '-' operation with weight 0. Equal weights pop left to right, so a - b - c is computed as
 * (a - b) - c.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class MinusOperation extends SingleCharKeywordOperation {

	@Override
	public boolean requiresArgumentInFront() {
		return true;
	}

	@Override
	public boolean requiresArgumentBehind() {
		return true;
	}

	@Override
	public int getPrecedenceWeight() {
		return 0;
	}

	@Override
	public char getKeyChar() {
		return '-';
	}

	@Override
	public Object calculate(Object argumentInFront, Object argumentBehind) {
		// Computes front minus behind in float, so 5 - 7.5 gives -2.5. A missing (null) or
		// non-Number operand gives NaN.
		Float result;
		if (argumentInFront instanceof Number && argumentBehind instanceof Number) {
			try {
				result = Float.valueOf((((Number)argumentInFront).floatValue() - ((Number)argumentBehind).floatValue()));
			} catch (Exception e) {
				result = Float.valueOf(Float.NaN);
			}
		} else {
			result = Float.valueOf(Float.NaN);
		}
		
		return result;
	}

}
