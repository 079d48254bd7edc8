/*
 * A pooled entry pairing an AbstractGdxRenderer with the unit view that holds it and a layer;
 * render, transform and flip calls go straight to the wrapped renderer.
 */
package lorvario.common.gdx.api.unitview.model;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.util.math.AffineTransform;

/**
 * A renderer of a unit view on one layer; views keep their renderers sorted by order.
 */
public class UnitViewRenderer implements Poolable, Comparable<UnitViewRenderer> {

	public UnitView unitView;

	public AbstractGdxRenderer renderer;

	public Enum<?> layer;

	public int order;

	public void render(GdxRenderContext context) {
		renderer.render(context);
	}

	public void setTransform(AffineTransform tx) {
		renderer.transform.setTransform(tx);
	}

	public void flipHorizontal() {
		renderer.flipHorizontal();
	}

	public void remove() {
		// The wrapped renderer is kept, not disposed.
		remove(false);
	}

	public void remove(boolean dispose) {
		unitView.removeRenderer(this, dispose);
	}

	@Override
	public int compareTo(UnitViewRenderer o) {
		// Ascending by order: 1 sorts before 3 because 1 - 3 is negative.
		return order - o.order;
	}

	@Override
	public void reset() {
		// Clears the references so an entry waiting in the pool holds no view or renderer.
		unitView = null;
		renderer = null;
		layer = null;
		order = 0;
	}
}
