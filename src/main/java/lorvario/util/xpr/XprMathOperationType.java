/*
 * Binary arithmetic operators, each with its source character and a priority that XprParser uses
 * to combine operator chains.
 */
package lorvario.util.xpr;

public enum XprMathOperationType {

	div('/', 1), mod('%', 2), mul('*', 1), pow('^', 3), sum('+', 0), sub('-', 0);

	public final char chr;

	/**
	 * Higher binds tighter: pow is 3, mod 2, mul and div 1, and sum and sub 0.
	 */
	public final int priority;

	XprMathOperationType(char chr, int priority) {
		this.chr = chr;
		this.priority = priority;
	}

	/**
	 * Returns null for any other character, which ends the parser's operator loop.
	 */
	public static XprMathOperationType resolve(char chr) {
		for (XprMathOperationType v : values()) {
			if (v.chr == chr)
				return v;
		}
		return null;
	}

	/**
	 * Plain float arithmetic, so division by zero gives infinity or NaN instead of throwing.
	 */
	public float eval(float a, float b) {
		float res;
		switch (this) {
			case div:
				res = a / b;
				break;
			case mul:
				res = a * b;
				break;
			case pow:
				res = (float) Math.pow(a, b);
				break;
			case sub:
				res = a - b;
				break;
			case sum:
				res = a + b;
				break;
			case mod:
				res = a % b;
				break;
			default:
				res = Float.NaN;
				break;
		}
		return res;
	}
}
