/*
 * Base for views bound to the whole ZooView. onBind caches the zoo's time, cells, unit manager and
 * debug settings, along with the view's unit view manager, window, viewport, projector and
 * rendered-object manager. It also subscribes this object to the window's viewport listeners.
 * Viewport changes then arrive through call and are passed on to the onViewportChange hook.
 * onUnbind unsubscribes and clears the cached references. initIslandRenderer builds optional
 * island renderers and adds them to view layers, and it reads the zoo, viewport and model, so it
 * only works while bound.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;

import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.ViewportOptimizedRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.RectFloat;

/**
 * Implements Callable.CP<ViewWindow> so that the adapter itself can be added to the window's
 * viewport listener list.
 */
public abstract class ZooViewAdapter extends ModelAwareGdxView<ZooView> implements Callable.CP<ViewWindow> {

    protected Zoo zoo;
    protected Time time;
    protected Cells cells;
    protected UnitManager unitManager;
    protected UnitViewManager unitViewManager;
    protected TimeTaskManager timeTaskManager;
    protected ViewWindow window;
    protected RectFloat viewport;
    protected IsometricProjector projector;
    protected RenderedObjManager renderedObjManager;
    public ZooDebugSettings debugSettings;
    
    @Autowired
    public ZooViewApi zooViewApi;

	@Autowired
	public RenderApi renderApi;

    @Override
    protected void onBind(ZooView view) {
        super.onBind(view);
        
        // The other zoo-derived fields below are read from this zoo, so it must be assigned first.
        zoo = view.getZoo();
        time = zoo.time;
        cells = zoo.cells;
        debugSettings = zoo.debugSettings;
        
        unitManager = zoo.unitManager;
        
        unitViewManager = view.unitViewManager;
        window = unitViewManager.window;
        viewport = window.viewport;
        projector = view.getProjector();
        renderedObjManager = view.renderedObjManager;
        
        timeTaskManager = game.timeTaskManager;
        
        // Paired with the removal in onUnbind. Without it, onViewportChange would never fire.
        window.viewportListeners.add(this);
    }
    
    @Override
    protected void onUnbind(ZooView view) {
        // Must run before window is nulled below, because the listener list is reached through
        // that field.
        window.viewportListeners.remove(this);
        
        zoo = null;
        time = null;
        cells = null;
        unitManager = null;
        unitViewManager = null;
        window = null;
        viewport = null;
        projector = null;
        renderedObjManager = null;
        timeTaskManager = null;
        super.onUnbind(view);
    }
    
    @Override
    public void call(ViewWindow window) {
        onViewportChange();
    }
    
    /**
     * Empty by default. Subclasses override it to react when the visible viewport moves or
     * resizes.
     */
    protected void onViewportChange() {
    }
    
    /**
     * Creates the named island renderer, if the zoo is on an island and such a renderer is defined,
     * and adds it to the given layer. Returns the renderer info found, or null.
     */
    protected AbstractRendererInfo initIslandRenderer(String rendererName, ZooViewLayer layer, ViewportOptimizedRenderer renderer, Callable.CP<AbstractGdxRenderer> rendererStrategy) {
        AbstractRendererInfo rendererInfo = null;

        // A null currentIslandInfo means the zoo is not on an island. No renderer is created and
        // null is returned.
        if (zoo.currentIslandInfo != null) {
            // A name with no matching child also returns null, and the layer is left untouched.
            rendererInfo = zoo.islands.renderer.findChild(rendererName);
            if (rendererInfo != null) {
                AbstractGdxRenderer rendererObj = renderApi.createRenderer(rendererInfo);
                
                // Lets the caller configure the freshly created renderer before it is wrapped. The
                // strategy runs before init, so its settings are in place when the wrapper is set
                // up.
                if (rendererStrategy != null) {
                    rendererStrategy.call(rendererObj);
                }
                
                // Ties the wrapped renderer to the shared viewport rectangle.
                renderer.init(rendererObj, viewport);
                
                // Adds the renderer to the chosen layer only after it has been initialised.
                model.addRenderer(layer, renderer);
            }
        }
        return rendererInfo;
    }
    
    /**
     * Convenience overload for renderers that need no extra configuration. It passes a null
     * strategy.
     */
    protected AbstractRendererInfo initIslandRenderer(String rendererName, ZooViewLayer layer, ViewportOptimizedRenderer renderer) {
        return initIslandRenderer(rendererName, layer, renderer, null);
    }
}
