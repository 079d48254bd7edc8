/*
 * Holds an id plus lists of affine transforms and tints, filled either by copying another renderer
 * or from a renderer info; subclasses draw through render, which is given one actual transform and
 * color.
 */
package lorvario.common.gdx.api.render.v2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;

/**
 * A renderer with the transforms and tints it is drawn with, taken from its info or from another
 * renderer.
 */
public abstract class TransformRenderer extends GenericBean {

	public String id;

	public final Array<GdxAffineTransform> transforms = new Array<GdxAffineTransform>();

	public final Array<Color> colors = new Array<Color>();

	@Autowired
	public GraphicsApi graphicsApi;

	protected abstract void render(Batch batch, GdxAffineTransform actualTransform, Color actualColor);

	public void set(TransformRenderer other) {
		id = other.id;
		transforms.clear();
		// The lists take the same transform and Color objects as other, so a change to one object
		// shows in both renderers.
		transforms.addAll(other.transforms);
		colors.clear();
		colors.addAll(other.colors);
	}

	public void set(AbstractRendererInfo info) {
		// Resetting first leaves exactly one transform and at most one tint; a null info color
		// adds no tint.
		reset();
		id = info.id;
		transforms.add(info.toAffineTransform(new GdxAffineTransform()));
		if (info.color != null) {
			colors.add(new Color(info.color.intValue()));
		}
	}

	public void reset() {
		id = null;
		transforms.clear();
		colors.clear();
	}
}
