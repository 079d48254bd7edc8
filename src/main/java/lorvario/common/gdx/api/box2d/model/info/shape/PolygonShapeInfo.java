/*
 * Polygon shape whose vertices array holds interleaved x, y pairs. getBounds scans the array for
 * the axis-aligned extremes.
 */
package lorvario.common.gdx.api.box2d.model.info.shape;

import lorvario.util.math.RectFloat;

public class PolygonShapeInfo extends AbstractShapeInfo {
	// x1, y1, x2, y2....
	public float[] vertices;

	@Override
	public void getBounds(RectFloat rect) {
		// Minimums start at the largest float and maximums at its negative, so the first vertex
		// replaces both.
		float xmin = Float.MAX_VALUE;
		float ymin = Float.MAX_VALUE;
		float xmax = -Float.MAX_VALUE;
		float ymax = -Float.MAX_VALUE;

		// The loop reads x at i and y at i + 1, so the array length must be even. With no
		// vertices, the start values reach the rect unchanged. For {0,0, 2,1, 1,3} the result is
		// the diagonal from 0,0 to 2,3.
		for (int i = 0, n = vertices.length; i < n; i += 2) {
			float v = vertices[i];
			if (xmin > v) {
				xmin = v;
			}
			if (xmax < v) {
				xmax = v;
			}
			v = vertices[i + 1];
			if (ymin > v) {
				ymin = v;
			}
			if (ymax < v) {
				ymax = v;
			}
		}

		rect.setDiagonal(xmin, ymin, xmax, ymax);
	}
}
