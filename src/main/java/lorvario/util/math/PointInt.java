/*
 * Mutable int point whose setters return this for chaining; toString gives, for example, "(3, 4)".
 */
package lorvario.util.math;

public class PointInt {

	public int x, y;

	public PointInt() {
	}

	public PointInt(int x, int y) {
		set(x, y);
	}

	public PointInt set(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public PointInt set(PointInt pt) {
		return set(pt.x, pt.y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
