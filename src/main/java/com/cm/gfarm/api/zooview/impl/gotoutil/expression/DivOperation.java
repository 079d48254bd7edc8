/*
 * Binary '/' operation with weight 1, so it binds tighter than the weight-0 operations here: a - b
 * / c divides first.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.expression;

public class DivOperation extends SingleCharKeywordOperation {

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
		return 1;
	}

	@Override
	public char getKeyChar() {
		return '/';
	}

	@Override
	public Object calculate(Object argumentInFront, Object argumentBehind) {
		// Both operands are taken as float values, so 7 / 2 gives 3.5. A missing (null) or
		// non-Number operand gives NaN instead of an exception.
		Float result;
		if (argumentInFront instanceof Number && argumentBehind instanceof Number) {
			try {
				result = Float.valueOf((((Number)argumentInFront).floatValue() / ((Number)argumentBehind).floatValue()));
			} catch (Exception e) {
				result = Float.valueOf(Float.NaN);
			}
		} else {
			result = Float.valueOf(Float.NaN);
		}
		
		return result;
	}

}
