package lorvario.common.gdx.api.unitview.impl;

import com.badlogic.gdx.graphics.Color;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;

/**
 * Pooled view. manager and rendererPool are assigned by the manager after bind and cleared in
 * reset.
 */
public class UnitViewImpl extends UnitView implements Poolable {

    UnitViewManagerImpl manager;

    Pool<UnitViewRenderer> rendererPool;

    @Override
    protected void onBind(Unit model) {
        super.onBind(model);
    }

    @Override
    protected void onUnbind(Unit model) {

        // Marked first so the dispose callback and removeView can tell this view is already being
        // removed.
        removing = true;

        if (manager.unitViewDisposeCallback != null) {
            manager.unitViewDisposeCallback.call(this);
        }

        int n = adapters.size;
        if (n > 0) {

            // Walked backwards because removeAdapter deletes from adapters during the loop.
            for (int i = n - 1; i >= 0; i--) {
                UnitViewAdapter adapter = adapters.get(i);
                removeAdapter(adapter);
            }

            assert adapters.size == 0;

        }

        // Renderers are disposed here, so reset can expect an empty list.
        disposeRenderers();

        super.onUnbind(model);
    }

    @Override
    public void reset() {

        assert renderers.size == 0;
        manager = null;

        colors.clear();
        // White again so the next bound unit starts untinted, since new renderers copy this color.
        this.color.set(Color.WHITE);

        removing = false;
        hidden = false;
    }

    @Override
    public UnitViewManager getManager() {
        return manager;
    }

    @Override
    public <T extends UnitViewAdapter> T addAdapter(Class<T> type) {
        return manager.addAdapter(this, type);
    }

    @Override
    public <T extends UnitViewAdapter> void removeAdapter(T adapter) {
        manager.<T>removeAdapter(this, adapter);
    }

    @Override
    public void removeRenderer(UnitViewRenderer renderer, boolean dispose) {

        // Matched by identity; the entry goes back to the pool whether or not the wrapped renderer
        // is disposed.
        assert renderers.contains(renderer, true);

        renderers.removeValue(renderer, true);

        if (dispose) {
            renderer.renderer.dispose();
        }

        rendererPool.put(renderer);
    }

    @Override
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

    @Override
    public UnitViewRenderer addRenderer(AbstractGdxRenderer renderer,
                                        Enum<?> layer) {

        UnitViewRenderer result = rendererPool.get();

        result.unitView = this;
        result.renderer = renderer;
        result.layer = layer;
        //CHECK add additional offset (0,1,2,...) to order according to add index
        result.order = layer == null ? 0 : layer.ordinal();

        // A new renderer takes the view's current color.
        result.renderer.color.set(color);

        renderers.add(result);

        // Re-sorted on every add; order comes from the layer ordinal, with no layer giving 0.
        if (renderers.size > 1) {
            renderers.sort();
        }

        return result;
    }

    @Override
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

}
