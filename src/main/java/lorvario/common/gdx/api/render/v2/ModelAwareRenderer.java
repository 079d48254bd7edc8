/*
 * Base for batch renderers bound to a model of type T. Its own render and reset do nothing, and it
 * gives subclasses a reusable transform and color plus a helper that draws another renderer at a
 * position.
 */
package lorvario.common.gdx.api.render.v2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.Bindable;

public class ModelAwareRenderer<T> extends Bindable.Impl<T> implements BatchRenderer {

	protected final GdxAffineTransform transform = new GdxAffineTransform();

	protected final Color color = new Color();

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

	@Override
	public void reset() {
	}

	@Override
	public void render(Batch batch) {
	}

	/**
	 * Sets this object's transform to a translation by (x, y), rotated by a when that is non-zero,
	 * then lets r draw with color applied to the batch. The previous packed color is put back
	 * afterwards so later draws are not tinted; a null color leaves the batch color alone.
	 */
	protected void render(Batch batch, BatchRenderer r, float x, float y, float a, Color color) {
		transform.setToTranslation(x, y);
		if (a != 0) {
			transform.rotate(a);
		}
		float c = batch.getPackedColor();
		if (color != null) {
			batch.setColor(color);
		}
		r.render(batch);
		if (color != null) {
			batch.setColor(c);
		}
	}

}
