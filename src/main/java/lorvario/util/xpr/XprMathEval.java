/*
 * Evaluators for built-in math functions, chosen by the enum constant, that read their arguments
 * from the XprFunction.
 */
package lorvario.util.xpr;

public enum XprMathEval implements XprEval {
	e, cos, pi, random, sin, sqrt, round, min, max;

	@Override
	public Object eval(XprFunction function) {
		switch (this) {
			case e:
				return function.setDouble(Math.E);
			case pi:
				return function.setDouble(Math.PI);
		}
		// params is only non-null once an argument was added, so every function other than e and
		// pi needs at least one argument.
		final int size = function.params.size;
		// Если первы арг не указан, то это ошибка
		double arg = function.getDouble(0);
		switch (this) {
			case cos:
				return function.setDouble(Math.cos(arg));
			// With two arguments the range is [a, b): random(2, 5) sets arg to 3 and returns 2
			// plus up to 3. With one argument the range is [0, a).
			case random: {
				if (size > 1) {
					arg = function.getDouble(1) - arg;
				}
				return function.setDouble((size > 1 ? function.getDouble(0) : 0) + Math.random() * arg);
			}
			case sin:
				return function.setDouble(Math.sin(arg));
			case sqrt:
				return function.setDouble(Math.sqrt(arg));
			// These return the value without storing it, and XprFunction.eval then stores it
			// through setObject; min and max need two arguments.
			case round:
				return (double) Math.round(arg);
			case min:
				return Math.min(function.getDouble(0), function.getDouble(1));
			case max:
				return Math.max(function.getDouble(0), function.getDouble(1));
			default:
				return function.setDouble(0);
		}
	}
}
