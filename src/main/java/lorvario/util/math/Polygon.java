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
}
