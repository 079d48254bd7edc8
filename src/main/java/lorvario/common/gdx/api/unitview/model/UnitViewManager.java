/*
 * Mirrors the units of a bound UnitManager into pooled UnitView clients through a RegistryAdapter,
 * and draws them inside a scene2d widget. On each draw the widget asks unitLocator for every
 * unit's model placement, projects its translation to view space with projector and hands the
 * result to that view's renderers. It then composes the batch transform with a matrix that maps
 * the current ViewWindow onto the widget's screen rectangle, renders either rootRenderer or every
 * layer, and restores the batch. The coordinate helpers chain widget and view space through the
 * window viewport, and view and model space through projector. window must be set before binding,
 * because onBind registers the widget as a viewport listener.
 */
package lorvario.common.gdx.api.unitview.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.attributes.Attributes;
import lorvario.util.lang.attributes.impl.DefaultAttributes;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.registry.RegistryAdapter;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.AffineTransform;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;

public class UnitViewManager extends BindableImpl<UnitManager> {

    static final Vector2 v2 = new Vector2();

    @Autowired
    public GenericPayloadEventManager<UnitViewManagerEvent> events;

    @Autowired
    public PoolApi poolApi;

    /**
     * Maps between model and view coordinates; draw needs it whenever unitLocator is set, and the
     * model conversion helpers always need it.
     */
    public Projector projector;

    @Autowired
    public RenderApi renderApi;

    @Autowired
    public Pool<UnitViewRenderer> rendererPool;

    /**
     * When non-null it is rendered instead of the layers array.
     */
    public CompositeRenderer rootRenderer;

    /**
     * Fills the given transform with the unit's model placement; only its translation is then
     * projected into view space.
     */
    public Callable.CP2<Unit, AffineTransform> unitLocator;

    /**
     * map window
     */
    public ViewWindow window;

    /**
     * temporal
     */
    final AffineTransform tx = AffineTransform.newInstance();

    /**
     * bind into model
     */
    public final RegistryAdapter<Unit, UnitView> adapter = new RegistryAdapter<Unit, UnitView>();

    public final Attributes attrs = new DefaultAttributes();

    /**
     * Indexed by enum ordinal in getLayer, and rendered in array order when rootRenderer is null.
     */
    public final Array<CompositeRenderer> layers = new Array<CompositeRenderer>();

    /**
     * if true performs clipping when rendering
     */
    @Deprecated
    public boolean clip = true;

    public Randomizer randomizer = new Randomizer();

    public final GameFieldWidget widget = new GameFieldWidget();

    /**
     * Also listens to the window viewport: call marks the game field transform dirty so the next
     * draw recomputes it.
     */
    public final class GameFieldWidget extends Widget implements Callable.CP<ViewWindow> {
        /**
         * The one running scale action; animateScale removes any earlier one before adding a new
         * one.
         */
        ViewWindowScaleAction anim;
        /**
         * Set when the widget's width/height ratio differs from prevRatio; the next call that sees
         * the ratio match again restores the saved viewport and size.
         */
        private boolean ratioChangeDeteceted;
        private final Vector3 tmpVec = new Vector3();
        public ViewWindow getWindow() {
            return window;
        }

        /**
         * if true recalculate gameFieldScreenTransform matrixes
         */
        boolean refreshGameFieldTransform = true;

        /**
         * transform on game field, window coordinates into screen coordinates
         */
        final Matrix4 gameFieldScreenTransform = new Matrix4();

        /**
         * inversed gameFieldScreenTransform
         */
        final Matrix4 gameFieldScreenTransformInv = new Matrix4();

        /**
         * Its batch is reassigned on every draw before rendering.
         */
        final GdxRenderContext context = new GdxRenderContext();

        /**
         * this matrix is stored on draw before rendering, and restored after all renderers are drawn
         */
        final Matrix4 savedTransform = new Matrix4();

        /**
         * Parent batch transform multiplied by the game field transform, so renderers draw in
         * window coordinates.
         */
        final Matrix4 drawTransform = new Matrix4();

        /**
         * transform work
         */
        final GdxAffineTransform tx = new GdxAffineTransform();

        /**
         * internal process aspectRatio value
         */
        float prevRatio = Float.NaN;

        boolean applyDone = false;

        /**
         * Viewport snapshot taken on each call while the ratio still matches prevRatio, restored
         * after a ratio change ends.
         */
        public final RectFloat viewportSave = new RectFloat();

        public final RectFloat managerPosSave = new RectFloat();

        /**
         * prevRatio is recorded once, on the first call, and not updated here. Afterwards a
         * differing ratio only sets the flag; the same ratio either saves a snapshot or, after a
         * change, restores it and recomputes. Example: prevRatio 1.5 at 1200x800, resize to
         * 1000x800 (1.25) flags it, resizing back to 1200x800 restores the viewport saved at 1.5.
         */
        Matrix4 calculateGameFieldTransform() {
            refreshTransform();
            if (!Float.isNaN(prevRatio)) {
                if (prevRatio != getAspectRatio()) {
                    ratioChangeDeteceted = true;
                    return gameFieldScreenTransform;
                } else if (prevRatio == getAspectRatio()) {
                    if (!ratioChangeDeteceted) {
                        saveViewSettings();
                    } else {
                        ratioChangeDeteceted = false;
                        // The ratio argument has no effect on what restoreViewSettings restores.
                        restoreViewSettings(-1);
                        // The restored viewport changes the window, so the matrix must be rebuilt
                        // rather than reused.
                        refreshGameFieldTransform = true;
                        window.validateBounds();
                        refreshTransform();
                    }
                }
            }
            // window.aspectRatio is written by sizeChanged from the widget's own size.
            if (Float.isNaN(prevRatio)) {
                prevRatio = window.aspectRatio;
            }
            return gameFieldScreenTransform;
        }

        /**
         * Scale is widget size over window size, and the translation makes the window origin land
         * on the widget origin. Example: widget at (10,20) sized 800x600, window at (100,50) sized
         * 400x300 gives sx=sy=2, tx=-190, ty=-80, so window (100,50) maps to (10,20).
         */
        private void refreshTransform() {
            if (refreshGameFieldTransform && window != null && window.getW() != 0 && window.getH() != 0) {
                // window -> screen
                float sx = getWidth() / window.getW();
                float sy = getHeight() / window.getH();
                // A zero-size widget would give a zero scale and a singular matrix; the dirty flag
                // then stays set so a later call retries.
                if (sx != 0 && sy != 0 && !Float.isNaN(sx) && !Float.isNaN(sy)) {
                    float tx = getX() - window.getX() * sx;
                    float ty = getY() - window.getY() * sy;
                    gameFieldScreenTransform.setToTranslation(tx, ty, 0);
                    gameFieldScreenTransform.scale(sx, sy, 1);
                    // calculate inversed matrix
                    gameFieldScreenTransformInv.set(gameFieldScreenTransform);
                    gameFieldScreenTransformInv.inv();
                    refreshGameFieldTransform = false;
                }
            }
        }

        /**
         * A zero height yields infinity, or NaN when both sides are zero.
         */
        private float getAspectRatio() {
            return getWidth() / getHeight();
        }

        private void saveViewSettings() {
            applyDone = false;
            viewportSave.set(window.viewport);
            managerPosSave.set(getX(), getY(), getWidth(), getHeight());
        }

        /**
         * Restores size from the snapshot but not position.
         */
        public void restoreViewSettings(float ratio) {
            applyDone = true;
            window.viewport.set(viewportSave);
            setSize(managerPosSave.w, managerPosSave.h);
        }

        /**
         * The setters run right after addAction; the values are read when the action begins on its
         * first act.
         */
        public void animateScale(float end, boolean toZero, float duration) {
            cancelAnimate();
            anim = ViewWindowScaleAction.action();
            addAction(anim);
            anim.setEnd(end);
            anim.setToZero(toZero);
            anim.setDuration(duration);
        }

        public void cancelAnimate() {
            if (anim != null) {
                removeAction(anim);
                anim = null;
            }
        }

        public float getScalePercent() {
            return window.getCurrentScale();
        }

        @Override
        protected void positionChanged() {
            super.positionChanged();
            // Bounds are only flagged here; act revalidates them once per frame.
            if (window != null) {
                window.invalidateBounds();
            }
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            if (window == null) {
                return;
            }
            // Keeps the window's aspect ratio tied to the widget's current size before bounds are
            // recomputed.
            window.aspectRatio = getAspectRatio();
            window.invalidateBounds();
            refreshGameFieldTransform = true;
            calculateGameFieldTransform();
            // Set again after the calculation so draw recomputes the matrix from the bounds as
            // they are at that time.
            refreshGameFieldTransform = true;
        }

        @Override
        public void call(ViewWindow param) {
            refreshGameFieldTransform = true;
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            if (window == null) {
                return;
            }
            if (!window.boundsValid) {
                window.validateBounds();
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (window == null) {
                return;
            }
            if (!isVisible()) {
                return;
            }
            // No aspect ratio recorded yet, so bounds are validated before anything reads them.
            if (Float.isNaN(window.aspectRatio)) {
                window.validateBounds();
            }

            // Each unit's placement is computed into the shared tx, which is then reused for the
            // next unit.
            if (unitLocator != null) {
                for (UnitView unitView : adapter.clients) {
                    Unit unit = unitView.getModel();
                    unitLocator.call(unit, tx);
                    // Projects the model translation into view space, writing the result into tx.
                    projector.m2v(tx.getTranslateX(), tx.getTranslateY(), tx);
                    Array<UnitViewRenderer> renderers = unitView.renderers;
                    for (int i = renderers.size - 1; i >= 0; i--) {
                        UnitViewRenderer renderer = renderers.get(i);
                        renderer.setTransform(tx);
                    }

                }
            }

            boolean clipped = false;
            if (clip) {
                clipped = clipBegin();
            }
            context.batch = batch;
            // The parent transform is saved so the game field matrix follows it and it can be put
            // back after rendering.
            Matrix4 t = batch.getTransformMatrix();
            savedTransform.set(t);
            Matrix4 m = calculateGameFieldTransform();
            // The game field's transform is in the widget's parent, so it follows the parents' one in the batch.
            batch.setTransformMatrix(drawTransform.set(savedTransform).mul(m));
            if (rootRenderer != null) {
                rootRenderer.render(context);
            } else {
                for (CompositeRenderer layer : layers) {
                    layer.render(context);
                }
            }
            // restore transform
            batch.setTransformMatrix(savedTransform);

            // clipEnd is only paired with a clipBegin that returned true.
            if (clipped) {
                clipEnd();
            }
        }

        /**
         * Normalizes against the viewport, then scales to widget size. Example: viewport
         * (100,50,400,300) and widget 800x600 map view (300,200) to 0.5,0.5 and then to (400,300).
         */
        public void viewToWidget(PointFloat result) {
            RectFloat r = window.viewport;
            float x = (result.x - r.x) / (r.w);
            float y = (result.y - r.y) / (r.h);
            result.set(x * widget.getWidth(), y * widget.getHeight());
        }

        /**
         * Inverse of viewToWidget: widget (400,300) with the same viewport and widget size gives
         * view (300,200).
         */
        public void widgetToView(PointFloat result) {
            RectFloat r = window.viewport;
            float x = (result.x * r.w / widget.getWidth()) + r.x;
            float y = (result.y * r.h / widget.getHeight()) + r.y;
            result.x = x;
            result.y = y;
        }

        /**
         * Targets sit 0.001 inside the limits. If both checks hold, the second animateScale
         * cancels the first, so the max limit wins.
         */
        public void limitScaleAnimationEffect(float minScale, float maxScale, float duration) {
            float scaleH = window.getCurrentScaleBasedOnH();
            float scaleW = window.getCurrentScaleBasedOnW();
            if (Math.min(scaleW, scaleH) < minScale) {
                widget.animateScale(minScale + 0.001f, true, duration);
            }
            if (Math.max(scaleW, scaleH) > maxScale) {
                widget.animateScale(maxScale - 0.001f, false, duration);
            }
        }

    }

    @Override
    public void init() {
        // Views come from a pool of UnitView instances rather than being created per unit.
        adapter.clientPool = poolApi.getPool(UnitView.class, new Callable.CR<UnitView>() {

            @Override
            public UnitView call() {
                return  new UnitView();
            }
        });
        // Runs after each view is bound: it links the view to this manager and its renderer pool,
        // then fires viewAdded.
        adapter.clientInitializerAfterBind = new Callable.CP2<UnitView, Unit>() {

            @Override
            public void call(UnitView modelView, Unit model) {
                modelView.manager = UnitViewManager.this;
                modelView.rendererPool = rendererPool;
                events.fireEvent(UnitViewManagerEvent.viewAdded, modelView);
            }
        };
    }

    @Override
    protected void onBind(UnitManager model) {
        super.onBind(model);
        // Creates views for the manager's units through the adapter, using its pool, filter and
        // initializer.
        adapter.bind(model.getUnits());
        window.viewportListeners.add(widget);
    }

    @Override
    protected void onUnbind(UnitManager model) {

        // Steps run in reverse order of onBind.
        window.viewportListeners.remove(widget);
        adapter.unbind();

        super.onUnbind(model);
    }

    @SuppressWarnings("unchecked")
    public <T extends UnitViewAdapter> T addAdapter(UnitView view, Class<T> type) {
        // Adapters come from the pool and get renderApi before bind, so binding can already use
        // it.
        T adapter = poolApi.get(type);
        adapter.renderApi = renderApi;
        adapter.bind(view);
        view.adapters.add(adapter);
        return adapter;
    }

    /**
     * Unbinds, removes the adapter from the view by identity, then returns it to the pool.
     */
    public <T extends UnitViewAdapter> void removeAdapter(UnitView view, T adapter) {
        adapter.unbind();
        view.adapters.removeValue(adapter, true);
        poolApi.put(adapter);
    }

    public UnitView getView(Unit model) {
        return  adapter.clients.getByKey(model);
    }

    public UnitView findView(Unit model) {
        return  adapter.clients.findByKey(model);
    }

    public boolean containsView(Unit model) {
        return  adapter.clients.containsKey(model);
    }

    public void createView(Unit model) {
        RegistryView<Unit> units = getModel().getUnits();
        // Passing the unit's index in the manager's registry places the view at the matching
        // position.
        int index = units.indexOf(model);
        adapter.createClient(units, model, index);
    }

    public void removeView(Unit model) {
        UnitView view = adapter.clients().findByKey(model);
        adapter.disposeClient(view);
    }

    public void removeView(UnitView view) {
        adapter.disposeClient(view);
    }

    public void setUnitsFilter(Filter<Unit> elementFilter) {
        // Decides which units the adapter turns into views.
        adapter.elementFilter = elementFilter;
    }

    public Actor getActor() {
        return widget;
    }

    public RegistryMapView<UnitView, Unit> getViews() {
        return adapter.clients();
    }

    public CompositeRenderer getLayer(Enum<?> layer) {
        // Layers must be added in enum declaration order; an ordinal past the array size throws.
        return layers.get(layer.ordinal());
    }

    public Time getTime() {
        return getModel().getTime();
    }

    public void widgetToView(float x, float y, PointFloat result) {
        result.x = x;
        result.y = y;
        widget.widgetToView(result);
    }

    public void viewToWidget(float x, float y, PointFloat result) {
        result.x = x;
        result.y = y;
        widget.viewToWidget(result);
    }

    public void widgetToModel(float x, float y, PointFloat result) {
        result.x = x;
        result.y = y;
        widget.widgetToView(result);
        // Widget to view through the viewport, then view to model through projector, reusing
        // result as the in-between value.
        projector.v2m(result.x, result.y, result);
    }

    public void modelToWidget(float x, float y, PointFloat result) {
        projector.m2v(x, y, result);
        widget.viewToWidget(result);
    }


    /**
     * Window units per widget pixel, the inverse of the scale in refreshTransform: a 400-wide
     * window in an 800-wide widget gives 0.5.
     */
    public float getScaleX() {
        Actor gfx = getActor();
        return window.getW() / gfx.getWidth();
    }

    public float getScaleY() {
        Actor gfx = getActor();
        return window.getH() / gfx.getHeight();
    }



}
