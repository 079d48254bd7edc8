/*
 * Groups single-argument float functions, and F1.Linear evaluates a*x+b from its public
 * coefficients.
 */
package lorvario.util.math;

public interface Function {

	interface F1 {

		float eval(float x);

		public class Linear implements F1 {

			public float a, b;

			@Override
			public float eval(float x) {
				return a * x + b;
			}

		}
		
	}

}
