package lorvario.util.math;

/**
 * Axis-aligned rectangle, y up: (x, y) is the bottom-left corner, Dir.N is the top edge.
 */
public class RectFloat {

	public float x, y, w, h;

	public RectFloat() {
	}

	public RectFloat(float x, float y, float w, float h) {
		set(x, y, w, h);
	}

	public RectFloat(RectInt rect) {
		set(rect);
	}

	public RectFloat set(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		return this;
	}

	public RectFloat set(RectFloat rect) {
		return set(rect.x, rect.y, rect.w, rect.h);
	}

	public RectFloat set(RectInt rect) {
		return set(rect.x, rect.y, rect.w, rect.h);
	}

	public RectFloat setDiagonal(float x0, float y0, float x1, float y1) {
		return set(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
	}

	public RectFloat setCenter(float cx, float cy, float w, float h) {
		return set(cx - w / 2, cy - h / 2, w, h);
	}

	public RectFloat setX(float x) {
		this.x = x;
		return this;
	}

	public RectFloat setY(float y) {
		this.y = y;
		return this;
	}

	public RectFloat setW(float w) {
		this.w = w;
		return this;
	}

	public RectFloat setH(float h) {
		this.h = h;
		return this;
	}

	public RectFloat setPos(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public RectFloat setPos(PointFloat pt) {
		return setPos(pt.x, pt.y);
	}

	public RectFloat setSize(float w, float h) {
		this.w = w;
		this.h = h;
		return this;
	}

	public void reset() {
		x = y = w = h = 0;
	}

	public boolean isEmpty() {
		return w <= 0 || h <= 0;
	}

	public float getMinY() {
		return y;
	}

	public float getMaxX() {
		return x + w;
	}

	public float getMaxY() {
		return y + h;
	}

	public float getCenterX() {
		return x + w / 2;
	}

	public float getCenterY() {
		return y + h / 2;
	}

	/**
	 * x of the edge or corner that dir points to, the center for a vertical dir or C.
	 */
	public float getX(Dir dir) {
		return x + w * (dir.vx + 1) / 2;
	}

	public float getY(Dir dir) {
		return y + h * (dir.vy + 1) / 2;
	}

	public PointFloat getPoint(Dir dir, PointFloat result) {
		if (result == null) {
			result = new PointFloat();
		}
		return result.set(getX(dir), getY(dir));
	}

	public boolean contains(float px, float py) {
		return px >= x && py >= y && px <= x + w && py <= y + h;
	}

	public boolean contains(PointFloat pt) {
		return contains(pt.x, pt.y);
	}

	public boolean contains(RectFloat r) {
		return r.x >= x && r.y >= y && r.getMaxX() <= getMaxX() && r.getMaxY() <= getMaxY();
	}

	public boolean intersects(RectFloat r) {
		return x < r.getMaxX() && r.x < getMaxX() && y < r.getMaxY() && r.y < getMaxY();
	}

	/**
	 * Grows the rectangle to include the point.
	 */
	public RectFloat add(float px, float py) {
		float x1 = Math.max(getMaxX(), px), y1 = Math.max(getMaxY(), py);
		x = Math.min(x, px);
		y = Math.min(y, py);
		w = x1 - x;
		h = y1 - y;
		return this;
	}

	public RectFloat add(PointFloat pt) {
		return add(pt.x, pt.y);
	}

	public RectFloat expand(float d) {
		return set(x - d, y - d, w + d * 2, h + d * 2);
	}

	public RectFloat mul(float k) {
		return set(x * k, y * k, w * k, h * k);
	}

	public RectFloat scaleFromCenter(float k) {
		return setCenter(getCenterX(), getCenterY(), w * k, h * k);
	}

	/**
	 * Scales about the point (cx, cy).
	 */
	public RectFloat scale(float sx, float sy, float cx, float cy) {
		return set(cx + (x - cx) * sx, cy + (y - cy) * sy, w * sx, h * sy);
	}

	/**
	 * Direction from the center, or from center when given, to the point.
	 */
	public Dir getQuadrant(float px, float py, PointFloat center) {
		float dx = px - (center == null ? getCenterX() : center.x);
		float dy = py - (center == null ? getCenterY() : center.y);
		return Dir.valueOf((int) Math.signum(dx), (int) Math.signum(dy));
	}

	public RectFloat moveTo(float x, float y) {
		return setPos(x, y);
	}

	public RectFloat moveCenterTo(float cx, float cy) {
		return setPos(cx - w / 2, cy - h / 2);
	}

	public RectFloat moveCenterTo(PointFloat pt) {
		return moveCenterTo(pt.x, pt.y);
	}

	public RectFloat swapSize() {
		return setSize(h, w);
	}

	/**
	 * Mirrors the rectangle about the axes through the origin.
	 */
	public RectFloat flipAxis(boolean flipX, boolean flipY) {
		if (flipX) {
			x = -x - w;
		}
		if (flipY) {
			y = -y - h;
		}
		return this;
	}

	/**
	 * Moves the edge on side dir to pos; with resize the opposite edge stays, otherwise the rectangle
	 * moves.
	 */
	public RectFloat setEdgePos(Dir dir, float pos, boolean resize) {
		if (dir.vx != 0) {
			float d = pos - getX(dir);
			if (!resize) {
				x += d;
			} else if (dir.vx > 0) {
				w += d;
			} else {
				x += d;
				w -= d;
			}
		}
		if (dir.vy != 0) {
			float d = pos - getY(dir);
			if (!resize) {
				y += d;
			} else if (dir.vy > 0) {
				h += d;
			} else {
				y += d;
				h -= d;
			}
		}
		return this;
	}

	/**
	 * Places this rectangle next to rect on side dir, touching it from outside.
	 */
	public RectFloat alignOutside(RectFloat rect, Dir dir) {
		if (dir.vx != 0) {
			x = dir.vx > 0 ? rect.getMaxX() : rect.x - w;
		}
		if (dir.vy != 0) {
			y = dir.vy > 0 ? rect.getMaxY() : rect.y - h;
		}
		return this;
	}

	/**
	 * align 0 puts the left edges together, 1 the right ones, 0.5 centers.
	 */
	public RectFloat alignHorz(RectFloat rect, Float align) {
		x = rect.x + (rect.w - w) * align;
		return this;
	}

	public RectFloat alignVert(RectFloat rect, Float align) {
		y = rect.y + (rect.h - h) * align;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RectFloat)) {
			return false;
		}
		RectFloat r = (RectFloat) obj;
		return r.x == x && r.y == y && r.w == w && r.h == h;
	}

	@Override
	public String toString() {
		return "x=" + x + " y=" + y + " w=" + w + " h=" + h;
	}
}
