package lorvario.common.gdx.api.unitview.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.PointFloat;

/**
 * Pooled view of a unit: its adapters, and its renderers sorted by layer. The view color is the
 * product of its colors and tints every renderer. manager and rendererPool are assigned by the
 * manager after bind.
 */
public class UnitView extends BindableImpl<Unit> {

	public UnitViewManager manager;

	public Pool<UnitViewRenderer> rendererPool;

	public final Array<UnitViewAdapter> adapters = new Array<UnitViewAdapter>();

	public final Array<UnitViewRenderer> renderers = new Array<UnitViewRenderer>();

	public final Array<Color> colors = new Array<Color>();

	public final Color color = new Color(Color.WHITE);

	/**
	 * Set while the view is being unbound.
	 */
	public boolean removing;

	public UnitViewManager getManager() {
		return manager;
	}

	public Unit getUnit() {
		return getModel();
	}

	public Time getTime() {
		return manager.getTime();
	}

	@Override
	protected void onUnbind(Unit model) {
		removing = true;
		manager.events.fireEvent(UnitViewManagerEvent.viewUnbind, this);
		for (int i = adapters.size - 1; i >= 0; i--) {
			removeAdapter(adapters.get(i));
		}
		disposeRenderers();
		super.onUnbind(model);
	}

	@Override
	public void reset() {
		manager = null;
		colors.clear();
		color.set(Color.WHITE);
		removing = false;
	}

	public void remove() {
		manager.removeView(this);
	}

	public <T extends UnitViewAdapter> T addAdapter(Class<T> type) {
		return manager.addAdapter(this, type);
	}

	public <T extends UnitViewAdapter> void removeAdapter(T adapter) {
		manager.removeAdapter(this, adapter);
	}

	/**
	 * The first adapter of this type, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends UnitViewAdapter> T findAdapter(Class<T> type) {
		for (int i = 0; i < adapters.size; i++) {
			UnitViewAdapter adapter = adapters.get(i);
			if (type.isInstance(adapter)) {
				return (T) adapter;
			}
		}
		return null;
	}

	/**
	 * The last adapter whose hit test passes, or null.
	 */
	public UnitViewAdapter hitTest(PointFloat pos, PointFloat viewPos, PointFloat modelPos) {
		for (int i = adapters.size - 1; i >= 0; i--) {
			UnitViewAdapter adapter = adapters.get(i);
			if (adapter.hitTest(pos, viewPos, modelPos)) {
				return adapter;
			}
		}
		return null;
	}

	/**
	 * Ordered by the layer ordinal; the renderer takes the view color.
	 */
	public UnitViewRenderer addRenderer(AbstractGdxRenderer renderer, Enum<?> layer) {
		UnitViewRenderer result = rendererPool.get();
		result.unitView = this;
		result.renderer = renderer;
		result.layer = layer;
		result.order = layer == null ? 0 : layer.ordinal();
		renderer.setColor(color);
		renderers.add(result);
		renderers.sort();
		return result;
	}

	/**
	 * The first renderer on the layer, or null.
	 */
	public UnitViewRenderer getRender(Enum<?> layer) {
		for (int i = 0; i < renderers.size; i++) {
			UnitViewRenderer r = renderers.get(i);
			if (r.layer == layer) {
				return r;
			}
		}
		return null;
	}

	public void removeRenderer(UnitViewRenderer renderer, boolean dispose) {
		renderers.removeValue(renderer, true);
		if (dispose) {
			renderer.renderer.dispose();
		}
		rendererPool.put(renderer);
	}

	/**
	 * Removes every entry that wraps the renderer.
	 */
	public void removeRenderer(AbstractGdxRenderer renderer, boolean dispose) {
		for (int i = renderers.size - 1; i >= 0; i--) {
			if (renderers.get(i).renderer == renderer) {
				removeRenderer(renderers.get(i), dispose);
			}
		}
	}

	public void disposeRenderers() {
		for (int i = renderers.size - 1; i >= 0; i--) {
			UnitViewRenderer r = renderers.get(i);
			r.renderer.dispose();
			rendererPool.put(r);
		}
		renderers.clear();
	}

	public void addColor(Color c) {
		colors.add(c);
		updateColor();
	}

	public void removeColor(Color c) {
		colors.removeValue(c, true);
		updateColor();
	}

	/**
	 * Recomputes the view color and sets it on every renderer.
	 */
	public void updateColor() {
		color.set(Color.WHITE);
		for (int i = 0; i < colors.size; i++) {
			color.mul(colors.get(i));
		}
		for (int i = 0; i < renderers.size; i++) {
			renderers.get(i).renderer.setColor(color);
		}
	}
}
