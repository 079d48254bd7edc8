/*
 * Keeps one pooled view per unit of the bound unit manager, through a registry adapter that
 * creates and disposes views for the units it is bound to. Binding the manager binds the adapter
 * to the unit registry, and unbinding undoes it in the opposite order. Views get pooled adapter
 * objects through addAdapter and removeAdapter. A scene2d widget draws everything: it first moves
 * each view's renderers to its unit's projected position, then maps the visible window onto the
 * widget's bounds and renders the root renderer or, when none is set, each layer.
 */
package lorvario.common.gdx.api.unitview.impl;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.registry.RegistryAdapter;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.AffineTransform;

public class UnitViewManagerImpl extends UnitViewManager {

    @Autowired
    PoolApi poolApi;

    @Autowired
    RenderApi renderApi;

    @Autowired
    Pool<UnitViewRenderer> rendererPool;

    final AffineTransform tx = new AffineTransform();

    /**
     * Its clients are the views, keyed by unit; every lookup, creation and removal in this class
     * goes through it.
     */
    public final RegistryAdapter<Unit, UnitViewImpl> adapter = new RegistryAdapter<Unit, UnitViewImpl>();

    @Override
    public void init() {
        // New views come from a shared pool, with this callable supplying fresh instances.
        adapter.clientPool = poolApi.getPool(UnitViewImpl.class, new Callable.CR<UnitViewImpl>() {
            @Override
            public UnitViewImpl call() {
                return new UnitViewImpl();
            }
        });
        // Runs once a view is bound to its unit: it gives the view back-references to this manager
        // and the renderer pool before any create callback sees it.
        adapter.clientInitializerAfterBind = new Callable.CP2<UnitViewImpl, Unit>() {
            @Override
            public void call(UnitViewImpl view, Unit unit) {
                assert isBound();
                assert view.isBound();
                view.manager = UnitViewManagerImpl.this;
                view.rendererPool = rendererPool;
                if (unitViewCreateCallback != null) {
                    unitViewCreateCallback.call(view);
                }
            }
        };
    }

    @Override
    protected void onBind(UnitManager model) {
        super.onBind(model);
        adapter.bind(model.getUnits());
    }

    @Override
    protected void onUnbind(UnitManager model) {
        // The adapter is unbound before the superclass unbinds the manager, the reverse of onBind.
        adapter.unbind();
        super.onUnbind(model);
    }

    <T extends UnitViewAdapter> T addAdapter(UnitViewImpl unitView, Class<T> type) {

        T result = poolApi.get(type);

        result.renderApi = renderApi;
        result.bind(unitView);

        unitView.adapters.add(result);

        return result;
    }

    <T extends UnitViewAdapter> void removeAdapter(UnitViewImpl unitView, T adapter) {

        assert unitView.adapters.contains(adapter, true);
        assert adapter.isBound();
        assert adapter.getModel() == unitView;

        // Unbound and removed by identity before going back to the pool, so a pooled adapter keeps
        // no view.
        adapter.unbind();
        unitView.adapters.removeValue(adapter, true);
        poolApi.put(adapter);
    }

    @Deprecated
    final Widget widget = new Widget() {

        final GdxRenderContext context = new GdxRenderContext();

        final Matrix4 savedTransform = new Matrix4();

        final GdxAffineTransform tx = new GdxAffineTransform();

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            if (!isVisible()) {
                return;
            }

            //TODO refactor to scene2d Layer

            if (unitLocator != null) {
                //CHECK refactor
                for (UnitView unitView : adapter.clients) {


                    Unit unit = unitView.getModel();
                    // unitLocator writes the unit's model-space transform into the widget's tx;
                    // m2v then writes the view-space position of that translation into tx.
                    unitLocator.call(unit, tx);
                    projector.m2v(tx.getTranslateX(), tx.getTranslateY(), tx);

                    Array<UnitViewRenderer> renderers = unitView.renderers;

                    // Every renderer of the view receives the same transform.
                    for (int i = renderers.size - 1 ; i >= 0; i--) {
                        UnitViewRenderer renderer = renderers.get(i);
                        renderer.renderer.transform.setTransform(tx);
                    }

                }
            }

            boolean clipBegin = false;

            if (clip) {
                clipBegin = clipBegin();
            }

            context.batch = batch;

            // The batch's own matrix is changed in place and restored from savedTransform after
            // rendering.
            Matrix4 transform = batch.getTransformMatrix();

            savedTransform.set(transform);

            //PARALLAX scale
            float scx = getWidth() / window.getW();
            // Scale maps window units to widget pixels: a 400-unit-wide window in an 800-pixel
            // widget gives scx 2.
            float scy = getHeight() / window.getH();

            // translate view
            float tx = getX() - window.getX() * scx;
            float ty = getY() - window.getY() * scy;

            transform.translate(tx, ty, 0);
            transform.scale(scx, scy, 1f);

            batch.setTransformMatrix(transform);

            // A root renderer, when set, replaces the layer list.
            if (rootRenderer != null) {
                rootRenderer.render(context);
            } else {
                for (CompositeRenderer layer : layers) {
                    layer.render(context);
                }
            }

            batch.setTransformMatrix(savedTransform);

            // clipEnd runs only when clipBegin reported that clipping started.
            if (clipBegin) {
                clipEnd();
            }

        }
    };

    @Override
    public Actor getActor() {
        return widget;
    }

    @Override
    public RegistryMapView<UnitView, Unit> getViews() {
        return cast(adapter.clients());
    }

    @Override
    public UnitView getView(Unit unit) {
        return adapter.clients.getByKey(unit);
    }

    @Override
    public UnitView findView(Unit unit) {
        return adapter.clients.findByKey(unit);
    }

    @Override
    public boolean containsView(Unit unit) {
        return adapter.clients.containsKey(unit);
    }

    @Override
    public void createView(Unit unit) {
        RegistryView<Unit> units = getModel().getUnits();
        int index = units.indexOf(unit);
        adapter.createClient(units, unit, index);
    }

    @Override
    public void removeView(Unit unit) {
        UnitViewImpl unitView = adapter.clients().findByKey(unit);
        assert unitView != null;
        adapter.disposeClient(unitView);
    }

    @Override
    public void removeView(UnitView uv) {
        UnitViewImpl unitView = (UnitViewImpl) cast(uv);
        // A view that is already being removed must not be disposed again.
        assert !unitView.removing;
        adapter.disposeClient(unitView);
    }

    @Override
    public void setUnitsFilter(Filter<Unit> elementFilter) {
        // Only the adapter's filter changes here; this method does not touch views already
        // created.
        adapter.elementFilter = elementFilter;
    }

}
