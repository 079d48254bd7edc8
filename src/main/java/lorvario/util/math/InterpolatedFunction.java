/*
 * Evaluates evenly spaced samples by linear interpolation and clamps x to the end values outside
 * [minX, maxX].
 */
package lorvario.util.math;

public class InterpolatedFunction implements Function.F1 {

	public float minX, maxX, stepX;
	public float[] values;
	
	@Override
	public float eval(float x) {
		if (x <= minX) {
			return values[0];
		}
		int n = values.length;
		if (x >= maxX) {
			return values[n - 1];
		}
		float dIndex = (x - minX) / stepX;
		int index = (int) Math.floor(dIndex);
		assert index < n - 1;
		
		float a = dIndex - index;
		if (a == 0f) { // == 0, 1, 2, .... n-1
			return values[index];
		}
		
		float v1 = values[index];
		
		// function between index and index+1
		float c = values[index+1] - v1;
		// For example, with minX 0, stepX 2 and values [1,5,9], x=3 gives index 1, a=0.5 and a
		// result of 7.
		return c * a + v1;
	}
	
}
