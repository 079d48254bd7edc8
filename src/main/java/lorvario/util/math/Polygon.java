package lorvario.util.math;

import lorvario.common.api.math.MathHelper;

/**
 * Polygon of length vertices taken from vx, vy at offset; the arrays may be shared with other
 * polygons.
 */
public class Polygon {

	public float[] vx, vy;

	public int offset, length;

	public void reset() {
		vx = vy = null;
		offset = length = 0;
	}

	public boolean hitTest(float x, float y) {
		return MathHelper.polygonHitTest(x, y, vx, vy, offset, length);
	}

	public boolean contains(float x, float y) {
		return hitTest(x, y);
	}

	public RectFloat getBounds(RectFloat result) {
		result.set(vx[offset], vy[offset], 0, 0);
		for (int i = offset + 1, n = offset + length; i < n; i++) {
			result.add(vx[i], vy[i]);
		}
		return result;
	}

	/**
	 * Writes into result the point on the polygon's edges closest to x, y.
	 */
	public void findClosestEdgePos(float x, float y, PointFloat result) {
		float best = Float.MAX_VALUE;
		for (int i = 0; i < length; i++) {
			int a = offset + i, b = offset + (i + 1) % length;
			float dx = vx[b] - vx[a], dy = vy[b] - vy[a];
			float len2 = dx * dx + dy * dy;
			float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - vx[a]) * dx + (y - vy[a]) * dy) / len2));
			float px = vx[a] + t * dx, py = vy[a] + t * dy;
			float d = (px - x) * (px - x) + (py - y) * (py - y);
			if (d < best) {
				best = d;
				result.set(px, py);
			}
		}
	}
}
