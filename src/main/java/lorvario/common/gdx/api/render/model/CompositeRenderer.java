package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.util.GdxAffineTransform;

/**
 * Renders its children in order, each under this renderer's computed transform and color.
 */
public class CompositeRenderer extends AbstractGdxRenderer {

	public final Array<AbstractGdxRenderer> renderers = new Array<AbstractGdxRenderer>();

	/**
	 * Holds a child's local transform while the child renders.
	 */
	final GdxAffineTransform tmp = new GdxAffineTransform();

	public CompositeRenderer() {
	}

	public CompositeRenderer(String id) {
		this.id = id;
	}

	@Override
	public void _render(GdxRenderContext context) {
		for (int i = 0; i < renderers.size; i++) {
			AbstractGdxRenderer r = renderers.get(i);
			if (!r.hidden) {
				tmp.setTransform(r.transform);
				r.render(context);
				r.transform.setTransform(tmp);
			}
		}
	}

	public Array<AbstractGdxRenderer> renderers() {
		return renderers;
	}

	public void add(AbstractGdxRenderer r) {
		// removed first, so that the end is counted without it
		r.remove();
		add(r, renderers.size);
	}

	/**
	 * Moves r here from its current parent, if any.
	 */
	public void add(AbstractGdxRenderer r, int index) {
		r.remove();
		r.parent = this;
		r.parentTransform = transform;
		renderers.insert(index, r);
	}

	public void remove(AbstractGdxRenderer r) {
		if (renderers.removeValue(r, true)) {
			r.parent = null;
			r.parentTransform = null;
		}
	}

	public void removeAll() {
		for (int i = 0; i < renderers.size; i++) {
			AbstractGdxRenderer r = renderers.get(i);
			r.parent = null;
			r.parentTransform = null;
		}
		renderers.clear();
	}

	public void disposeChildren() {
		for (int i = renderers.size - 1; i >= 0; i--) {
			renderers.get(i).dispose();
		}
	}

	/**
	 * Direct children only; null when none has the id.
	 */
	public AbstractGdxRenderer findChild(String id) {
		for (int i = 0; i < renderers.size; i++) {
			AbstractGdxRenderer r = renderers.get(i);
			if (id.equals(r.id)) {
				return r;
			}
		}
		return null;
	}

	@Override
	void dump(String indent) {
		super.dump(indent);
		for (int i = 0; i < renderers.size; i++) {
			renderers.get(i).dump(indent + "  ");
		}
	}

	@Override
	public void reset() {
		disposeChildren();
		super.reset();
	}
}
