package lorvario.util.math;

import java.util.Iterator;

/**
 * Rectangle of map cells: x..getMaxX() - 1 by y..getMaxY() - 1.
 */
public class RectInt implements Iterable<PointInt> {

	public int x, y, w, h;

	public RectInt() {
	}

	public RectInt(int x, int y, int w, int h) {
		set(x, y, w, h);
	}

	public RectInt(RectInt rect) {
		set(rect);
	}

	public RectInt set(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		return this;
	}

	public RectInt set(RectInt rect) {
		return set(rect.x, rect.y, rect.w, rect.h);
	}

	/**
	 * Takes every cell the rectangle touches.
	 */
	public RectInt set(RectFloat rect) {
		int x0 = (int) Math.floor(rect.x), y0 = (int) Math.floor(rect.y);
		return set(x0, y0, (int) Math.ceil(rect.getMaxX()) - x0, (int) Math.ceil(rect.getMaxY()) - y0);
	}

	public RectInt setPos(float x, float y) {
		this.x = (int) x;
		this.y = (int) y;
		return this;
	}

	public RectInt setSize(int w, int h) {
		this.w = w;
		this.h = h;
		return this;
	}

	public RectInt moveBy(int dx, int dy) {
		x += dx;
		y += dy;
		return this;
	}

	public void reset() {
		x = y = w = h = 0;
	}

	public boolean isEmpty() {
		return w <= 0 || h <= 0;
	}

	public int getMinX() {
		return x;
	}

	public int getMinY() {
		return y;
	}

	public int getMaxX() {
		return x + w;
	}

	public int getMaxY() {
		return y + h;
	}

	public float getCenterX() {
		return x + w / 2f;
	}

	public float getCenterY() {
		return y + h / 2f;
	}

	public boolean contains(float px, float py) {
		return px >= x && py >= y && px < x + w && py < y + h;
	}

	public boolean contains(PointFloat pt) {
		return contains(pt.x, pt.y);
	}

	public boolean contains(RectInt r) {
		return r.x >= x && r.y >= y && r.getMaxX() <= getMaxX() && r.getMaxY() <= getMaxY();
	}

	public boolean overlaps(RectInt r) {
		return x < r.getMaxX() && r.x < getMaxX() && y < r.getMaxY() && r.y < getMaxY();
	}

	/**
	 * Keeps the common part; no common part leaves an empty rectangle.
	 */
	public RectInt intersect(RectInt r) {
		int x0 = Math.max(x, r.x), y0 = Math.max(y, r.y);
		int x1 = Math.min(getMaxX(), r.getMaxX()), y1 = Math.min(getMaxY(), r.getMaxY());
		return set(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
	}

	/**
	 * Union with r; an empty rectangle takes r as it is.
	 */
	public RectInt add(RectInt r) {
		if (isEmpty()) {
			return set(r);
		}
		int x0 = Math.min(x, r.x), y0 = Math.min(y, r.y);
		return set(x0, y0, Math.max(getMaxX(), r.getMaxX()) - x0, Math.max(getMaxY(), r.getMaxY()) - y0);
	}

	public RectInt expand(int d) {
		return set(x - d, y - d, w + d * 2, h + d * 2);
	}

	public RectInt swapSize() {
		return setSize(h, w);
	}

	/**
	 * Shifts the rectangle the least needed to lie within area (its low corner wins when it is
	 * larger than area).
	 */
	public RectInt moveInside(RectInt area) {
		x = Math.max(area.x, Math.min(x, area.getMaxX() - w));
		y = Math.max(area.y, Math.min(y, area.getMaxY() - h));
		return this;
	}

	@Override
	public String toString() {
		return "x=" + x + " y=" + y + " w=" + w + " h=" + h;
	}

	/**
	 * The cells row by row; the point is one instance, moved on each step.
	 */
	@Override
	public Iterator<PointInt> iterator() {
		return new Iterator<PointInt>() {
			final PointInt p = new PointInt();
			int i;

			@Override
			public boolean hasNext() {
				return i < w * h;
			}

			@Override
			public PointInt next() {
				p.x = x + i % w;
				p.y = y + i / w;
				i++;
				return p;
			}
		};
	}
}
