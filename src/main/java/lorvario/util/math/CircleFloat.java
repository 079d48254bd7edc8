/*
 * Circle given by its center x, y and radius r, in public mutable fields.
 */
package lorvario.util.math;

public class CircleFloat {

	public float x, y, r;

	public CircleFloat(float x, float y, float r) {
		this.x = x;
		this.y = y;
		this.r = r;
	}
}
