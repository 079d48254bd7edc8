package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Affine2;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.math.AffineTransform;
import lorvario.util.math.AffineTransformHelper;
import lorvario.util.math.RectFloat;

/**
 * Node of the render tree. render() replaces transform with parentTransform * preTransform *
 * transform * postTransform, so callers that keep a local transform save and restore it around
 * the call (CompositeRenderer does so for its children).
 */
public abstract class AbstractGdxRenderer extends GenericBean implements Poolable, IdAware<String> {

	static final Affine2 affine = new Affine2();

	public String id;

	public String groupName;

	public final GdxAffineTransform transform = new GdxAffineTransform();

	public final GdxAffineTransform preTransform = new GdxAffineTransform();

	public final GdxAffineTransform postTransform = new GdxAffineTransform();

	public AffineTransform parentTransform;

	public TransformAction transformAction;

	/**
	 * Multiplied into the batch color while this renderer and its children draw.
	 */
	public final Color color = new Color(Color.WHITE);

	/**
	 * When set, setColor leaves color as it is (the tint of the unit does not reach it).
	 */
	public boolean keepOriginalColour;

	/**
	 * When cleared, the renderer draws without its color.
	 */
	public boolean enableTint = true;

	public boolean hidden;

	public CompositeRenderer parent;

	public Pool<AbstractGdxRenderer> pool;

	public abstract void _render(GdxRenderContext context);

	public void render(GdxRenderContext context) {
		if (hidden) {
			return;
		}
		calculateTransform(context);
		Batch batch = context.batch;
		Color c = batch.getColor();
		float r = c.r, g = c.g, b = c.b, a = c.a;
		if (enableTint) {
			batch.setColor(r * color.r, g * color.g, b * color.b, a * color.a);
		}
		_render(context);
		batch.setColor(r, g, b, a);
	}

	public void calculateTransform(GdxRenderContext context) {
		if (transformAction != null) {
			transformAction.transform(context, this);
		}
		if (!preTransform.isIdentity()) {
			transform.preConcatenate(preTransform);
		}
		if (!postTransform.isIdentity()) {
			transform.concatenate(postTransform);
		}
		if (parentTransform != null) {
			transform.preConcatenate(parentTransform);
		}
	}

	/**
	 * null: no bounds known, the renderer counts as visible everywhere.
	 */
	public RectFloat getBounds(AffineTransformHelper helper) {
		return null;
	}

	public void setColor(Color c) {
		if (!keepOriginalColour) {
			color.set(c);
		}
	}

	public void flipHorizontal() {
		postTransform.flipHorizontal();
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void remove() {
		if (parent != null) {
			parent.remove(this);
		}
	}

	/**
	 * Detaches and returns the renderer to its pool, if it came from one.
	 */
	public void dispose() {
		remove();
		if (pool != null) {
			pool.put(this);
		} else {
			reset();
		}
	}

	@Override
	public void reset() {
		id = null;
		groupName = null;
		transform.setToIdentity();
		preTransform.setToIdentity();
		postTransform.setToIdentity();
		transformAction = null;
		color.set(Color.WHITE);
		keepOriginalColour = false;
		enableTint = true;
		hidden = false;
	}

	/**
	 * Prints this renderer and, for a composite, its subtree.
	 */
	public void dump() {
		dump("");
	}

	void dump(String indent) {
		out("%s%s hidden=%s color=%s", indent, this, hidden, color);
	}

	/**
	 * The computed transform as a libGDX Affine2 (shared instance).
	 */
	protected Affine2 getAffine() {
		AffineTransform t = transform;
		affine.m00 = t.m00;
		affine.m01 = t.m01;
		affine.m02 = t.m02;
		affine.m10 = t.m10;
		affine.m11 = t.m11;
		affine.m12 = t.m12;
		return affine;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + (id == null ? "" : ":" + id);
	}
}
