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
 * Pooled view. manager and rendererPool are assigned by the manager after bind and cleared in
 * reset.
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
    protected void onBind(Unit model) {
        super.onBind(model);
    }

    @Override
    protected void onUnbind(Unit model) {

        // Marked first so the dispose callback and removeView can tell this view is already being
        // removed.
        removing = true;

        manager.events.fireEvent(UnitViewManagerEvent.viewUnbind, this);

        int n = adapters.size;
        if (n > 0) {

            // Walked backwards because removeAdapter deletes from adapters during the loop.
            for (int i = n - 1; i >= 0; i--) {
                UnitViewAdapter adapter = adapters.get(i);
                removeAdapter(adapter);
            }

        }

        // Renderers are disposed here, so reset can expect an empty list.
        disposeRenderers();

        super.onUnbind(model);
    }

    @Override
    public void reset() {

        manager = null;

        colors.clear();
        // White again so the next bound unit starts untinted, since new renderers copy this color.
        this.color.set(Color.WHITE);

        removing = false;
    }

    public void remove() {
        manager.removeView(this);
    }

    public <T extends UnitViewAdapter> T addAdapter(Class<T> type) {
        return manager.addAdapter(this, type);
    }

    public <T extends UnitViewAdapter> void removeAdapter(T adapter) {
        manager.<T>removeAdapter(this, adapter);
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

        // Matched by identity; the entry goes back to the pool whether or not the wrapped renderer
        // is disposed.
        renderers.removeValue(renderer, true);

        if (dispose) {
            renderer.renderer.dispose();
        }

        rendererPool.put(renderer);
    }

    public void removeRenderer(AbstractGdxRenderer renderer, boolean dispose) {

        // Removes every entry that wraps this renderer; walking backwards keeps removeIndex from
        // skipping entries.
        for (int i = renderers.size - 1; i >= 0; i--) {
            UnitViewRenderer r = renderers.get(i);
            if (r.renderer == renderer) {
                renderers.removeIndex(i);
                if (dispose) {
                    r.renderer.dispose();
                }

                rendererPool.put(r);
            }
        }
    }

    public UnitViewRenderer addRenderer(AbstractGdxRenderer renderer,
                                        Enum<?> layer) {

        UnitViewRenderer result = rendererPool.get();

        result.unitView = this;
        result.renderer = renderer;
        result.layer = layer;
        //CHECK add additional offset (0,1,2,...) to order according to add index
        result.order = layer == null ? 0 : layer.ordinal();

        // A new renderer takes the view's current color.
        renderer.setColor(color);

        renderers.add(result);

        // Re-sorted on every add; order comes from the layer ordinal, with no layer giving 0.
        if (renderers.size > 1) {
            renderers.sort();
        }

        return result;
    }

    public void disposeRenderers() {
        // Every wrapped renderer is disposed and its entry returned to the pool before the list is
        // cleared.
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
