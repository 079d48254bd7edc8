/*
 * Outlines a polygon in red lines. vertices holds x,y pairs, which are mapped through the
 * renderer's transform into a shared scratch array and joined in order by a ShapeRenderer. An
 * extra closing edge is added when close is set. The sprite batch is ended around the shape
 * drawing and begun again afterwards.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.FloatArray;

import lorvario.common.gdx.util.GdxHelper;

public class PolygonRenderer extends AbstractGdxRenderer {

	public boolean close;

	public float[] vertices;

	/**
	 * Static, so every instance writes its transformed points into this same buffer.
	 */
	static final FloatArray fa = new FloatArray();

	@Override
	public void _render(GdxRenderContext context) {
		int n = vertices.length;
		// Fewer than three floats, meaning one point or none, draws nothing.
		if (n > 2) {
			Batch batch = context.batch;

			batch.end();
			ShapeRenderer shapeRenderer = GdxHelper.shapeRenderer;
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(Color.RED);

			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
			// The array's size stays zero, so this makes items hold at least n floats; n / 2
			// points are then transformed from vertices into it.
			fa.ensureCapacity(n);
			float[] items = fa.items;
			transform.transform(vertices, 0, items, 0, n / 2);
			float x0 = items[0];
			float y0 = items[1];

			float xp = x0;
			float yp = y0;
			float x = x0;
			float y = y0;
			// Example: three points draw p0-p1 and p1-p2, and close adds p2-p0.
			for (int i = 2; i < n;) {
				x = items[i++];
				y = items[i++];
				shapeRenderer.line(xp, yp, x, y);
				xp = x;
				yp = y;
			}
			if (close) {
				shapeRenderer.line(x, y, x0, y0);
			}
			shapeRenderer.end();

			batch.begin();
		}
	}

}
