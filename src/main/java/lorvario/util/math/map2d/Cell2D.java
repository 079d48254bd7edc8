package lorvario.util.math.map2d;

import lorvario.util.lang.AbstractEntity;

/**
 * Map cell at x, y; its center is at x + 0.5, y + 0.5.
 */
public class Cell2D extends AbstractEntity {

	public short x, y;

	public short getX() {
		return x;
	}

	public short getY() {
		return y;
	}

	public void setXY(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public float getCx() {
		return x + 0.5f;
	}

	public float getCy() {
		return y + 0.5f;
	}

	/**
	 * Squared distance from the cell center.
	 */
	public float r2(float px, float py) {
		float dx = getCx() - px, dy = getCy() - py;
		return dx * dx + dy * dy;
	}

	public float r2(Cell2D cell) {
		return r2(cell.getCx(), cell.getCy());
	}
}
