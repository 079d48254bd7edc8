/*
 * Builds and runs the isometric view of a zoo. init assembles a scene2d Stack holding a hidden
 * helper group and the unit view manager's actor, sets the projector's tile sizes and creates one
 * composite renderer per ZooViewLayer under rootRenderer. onBind attaches the many view adapters
 * to this view, sizes the view window from the model's cell bounds and listens to viewport changes
 * so the zoo model always knows the model point at the viewport centre; onUnbind detaches most of
 * these again. While the zoo reports loading, the view unbinds itself and rebinds to the same zoo
 * afterwards. Hit tests map a model point into an object's local view space and check a bounding
 * box, then a polygon.
 */
package com.cm.gfarm.api.zooview.impl;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.globalmap.GlobalMapZooAdapter;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.bubble.BubblesViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.BuildingAllocationViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.SpeciesAllocationOriginViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.SpeciesAllocationViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ObstaclesViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.RenderedObj;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjType;
import com.cm.gfarm.api.zooview.impl.common.StatiksViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitsViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.debug.ZooGridViewAdapter;
import com.cm.gfarm.api.zooview.impl.effects.BuildingMoveEffectAdapter;
import com.cm.gfarm.api.zooview.impl.effects.ZooEffectsAdapter;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.impl.gotoutil.automation.ScriptExecutorAutomation;
import com.cm.gfarm.api.zooview.impl.roads.ZooRoadsViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.tutorial.TutorialViewManager;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.math.MathApi;
import lorvario.common.api.math.model.ShapesInfo;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.impl.debug.RendererHtmlAdapter;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

/**
 * Implements a one-argument callback over ViewWindow so it can be added to the window's
 * viewportListeners in onBind; see call below.
 */
public class ZooViewImpl extends ZooView implements Callable.CP<ViewWindow> {

    @Info
    public ZooViewInfo info;

    @Info
    public ZooInfo zooInfo;

    @Info
    public ShapesInfo shapesInfo;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Autowired
    public GlobalMapZooAdapter globalMapZooAdapter;

    @Autowired
    public BubblesViewAdapter bubbles;

    @Autowired
    public DebugApi debugApi;
    
    @Autowired
    public RenderApi renderApi;

    @Autowired
    public MathApi mathApi;
    
    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    public StatiksViewAdapter statiksViewAdapter;

    @Autowired
    public BuildingAllocationViewAdapter buildingAllocationViewAdapter;

    @Autowired
    public SpeciesAllocationViewAdapter speciesAllocationViewAdapter;
    
    @Autowired
    public SpeciesAllocationOriginViewAdapter speciesAllocationOriginViewAdapter;
    
    @Autowired
    public ObstaclesViewAdapter obstacleViewAdapter;

    @Autowired
    public ZooUnitsViewAdapter unitsViewAdapter;

    @Autowired
    public ZooGridViewAdapter grid;

    /**
     * Converts between model cell coordinates and view coordinates; its tile sizes are only set in
     * init, so every conversion here depends on init having run first.
     */
    public final IsometricProjector projector = new IsometricProjector();

    @Autowired
    public ZooRoadsViewAdapter roads;

    @Autowired
    public ZooEffectsAdapter effectsAdapter;

    @Deprecated
    @Autowired
    public ZooControllerManager zooControllerManager;

    @Autowired
    public ViewportCenterer viewportCenterer;

    @Deprecated
    @Autowired
    public ScriptsExecutor scriptsExecutor;

    @Autowired
    public BuildingMoveEffectAdapter buildingMoveEffectAdapter;

    @Autowired
    public LazyProxy<ScriptExecutorAutomation> goToUtilAutomation;

    @Autowired
    public ResourceAnimationManager resourceAnimationManager;

    @Autowired
    public TutorialViewManager tutorialViewManager;

    /**
     * Taken from unitsViewAdapter during init and null before that; layers, window and actor all
     * come from it.
     */
    @Deprecated
    UnitViewManager unitViewManager;

    /**
     * Root actor returned by getActor; children are added in init, the helper group first and the
     * unit view actor second.
     */
    final Stack stack = new Stack();

    /**
     * Parent of one child renderer per ZooViewLayer; it becomes the unit view manager's root
     * renderer only when the global map rendering is skipped in onBind.
     */
    final CompositeRenderer rootRenderer = new CompositeRenderer("zoo");
    
    private final RectFloat bounds = new RectFloat();

    /**
     * Invisible, non-touchable group placed in the view stack.
     */
    public final Group auxGroup = new Group();

    /**
     * While the zoo reloads: a true value stores the current model and unbinds the view, and the
     * following false value rebinds that stored zoo and clears the reference. The listener stays
     * attached across the unbind it triggers, because onUnbind removes it only when the zoo is not
     * loading.
     */
    final HolderListener<MBoolean> loadingListener = new HolderListener.Adapter<MBoolean>() {
        Zoo zoo;

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (newValue.value) {
                zoo = getModel();
                unbind();
            }
            else {
                bind(zoo);
                zoo = null;
            }
        }

    };

    @Override
    public void init() {
        super.init();
        auxGroup.setVisible(false);
        auxGroup.setTouchable(Touchable.disabled);
        stack.add(auxGroup);

        // Must happen before setUpViewWindow or any hit test, since they all project through these
        // tile sizes.
        projector.halfTileWidth = info.halfTileWidth;
        projector.halfTileHeight = info.halfTileHeight;

        setView(stack);

        // Tie-breaker for overlapping rendered objects: only a pair of unit views whose units are
        // a building and a species gets a non-zero result, -1 when the first is the building and 1
        // when the first is the species; every other pair, including two buildings, returns 0.
        renderedObjManager.intersectingObjComparator = new Callable.CRP2<Integer, RenderedObj, RenderedObj>() {

            // Held as fields so each comparison returns one of three preallocated boxed values.
            final Integer ZERO = 0;
            final Integer ONE = 1;
            final Integer MINUS_ONE = -1;

            @Override
            public Integer call(RenderedObj first, RenderedObj second) {
                Integer result = ZERO;
                if (first.type == RenderedObjType.UNIT_VIEW && second.type == RenderedObjType.UNIT_VIEW) {
                    UnitView v1 = (UnitView) first.getPayload();
                    UnitView v2 = (UnitView) second.getPayload();
                    Obj o1 = v1.getUnit().get(Obj.class);
                    Obj o2 = v2.getUnit().get(Obj.class);
                    ObjType t1 = o1.type;
                    ObjType t2 = o2.type;
                    if (t1 == ObjType.BUILDING && t2 == ObjType.SPECIES) {
                        result = MINUS_ONE;
                    }
                    else if (t2 == ObjType.BUILDING && t1 == ObjType.SPECIES) {
                        result = ONE;
                    }
                }
                return result;
            }
        };

        unitViewManager = unitsViewAdapter.unitViewManager;

        // One renderer per layer, in the enum's declaration order, is added both to rootRenderer
        // and to the unit view manager's layer list; only the UNITS layer also gets the
        // rendered-object renderer.
        ZooViewLayer[] layers = ZooViewLayer.values();
        for (ZooViewLayer layer : layers) {
            CompositeRenderer layerRenderer = renderApi.getCompositeRenderer();
            layerRenderer.id = layer.name();
            rootRenderer.add(layerRenderer);
            unitViewManager.layers.add(layerRenderer);
            if (layer == ZooViewLayer.UNITS) {
                layerRenderer.add(renderedObjManager.renderer);
            }
        }

        // Added after the helper group, so within the stack it comes second.
        stack.add(unitViewManager.getActor());

        // Exposes the whole renderer tree to the debug API under the "zoo-renderers" key.
        debugApi.addAdapter(RendererHtmlAdapter.class, rootRenderer, "zoo-renderers");
    }
    
    @Override
    protected void onBind(Zoo zoo) {
        super.onBind(zoo);

        MBooleanHolder loading = zoo.loading;
        // The loading listener survives an unbind made during loading, so this check stops a
        // rebind from registering it twice.
        if (!loading.getListeners().contains(loadingListener)) {
            loading.addListener(loadingListener);
        }

        // Resource warm-up runs only when LangHelper.isAssert() is false.
        if(!LangHelper.isAssert()){
            preCreateResources();
        }

        // Adapters are bound here in a fixed order, before the view window is set up.
        buildingAllocationViewAdapter.bind(this);
        speciesAllocationViewAdapter.bind(this);
        speciesAllocationOriginViewAdapter.bind(this);
        statiksViewAdapter.bind(this);
        obstacleViewAdapter.bind(this);
        unitsViewAdapter.bind(this);
        roads.bind(this);
        effectsAdapter.bind(this);
        buildingMoveEffectAdapter.bind(this);
        // The rendered-object manager follows the unit view manager's window rather than this
        // view.
        renderedObjManager.bind(unitViewManager.window);
        bubbles.bind(this);
        zooViewApi.registerZooView(zoo, this);

        // With the debug flag set, this view's own rootRenderer drives the unit view manager and
        // the global map adapter is left unbound.
        if (debugSettings.skipRenderGlobalMap) {
            unitViewManager.rootRenderer = rootRenderer;
        }
        else {
            globalMapZooAdapter.bind(this);
        }

        // Sized after the adapters above are bound and before the viewport listener is registered.
        setUpViewWindow();
        resourceAnimationManager.bind(this);

        zooControllerManager.bind(this);
        viewportCenterer.bind(this);
        scriptsExecutor.bind(this);
        // The automation helper is only bound in debug builds and wraps the scripts executor bound
        // just above.
        if (game.isDebug()) {
            goToUtilAutomation.get().bind(scriptsExecutor);
        }
        // Registering and then calling once directly stores the current viewport centre in the
        // model at once, without waiting for the first window change.
        unitViewManager.window.viewportListeners.add(this);
        call(unitViewManager.window);
        
        tutorialViewManager.bind(this);
        
        // Runs last, after the controller manager and tutorial manager have been bound to this
        // view.
        zooControllerManager.view.bindResourceAnimations();
    }

    @Override
    protected void onUnbind(Zoo zoo) {

        // While the zoo is loading, the listener is kept so the later false value can rebind this
        // view.
        if (!zoo.isLoading()) {
            zoo.loading.removeListener(loadingListener);
        };
        
        zooControllerManager.clear();
        resourceAnimationManager.unbind();
        bubbles.unbind();
        speciesAllocationViewAdapter.unbind();
        speciesAllocationOriginViewAdapter.unbind();
        buildingAllocationViewAdapter.unbind();
        statiksViewAdapter.unbind();
        obstacleViewAdapter.unbind();
        unitsViewAdapter.unbind();
        roads.unbind();
        renderedObjManager.unbind();
        effectsAdapter.unbind();
        buildingMoveEffectAdapter.unbind();
        // The safe variant is used because the global map adapter is not bound when
        // skipRenderGlobalMap was set.
        globalMapZooAdapter.unbindSafe();
        zooControllerManager.unbind();
        zooViewApi.unregisterZooView(zoo);
        viewportCenterer.unbind();
        tutorialViewManager.unbind();
        
        // Mirrors onBind: the automation helper exists only in debug builds.
        if (game.isDebug()) {
            goToUtilAutomation.get().unbindSafe();
        }
        scriptsExecutor.unbindSafe();

        super.onUnbind(zoo);
        
        // The viewport listener is removed only after the base unbind has run.
        unitViewManager.window.viewportListeners.remove(this);
    }

    /**
     * Computes three view-space rectangles from the model's cell bounds: the whole scrollable
     * area, the largest window and the smallest window. It then scales the viewport to the initial
     * scale and moves it so its centre lands on the model's initial centre cell.
     */
    @Override
    public void setUpViewWindow() {

        ViewWindow window = unitViewManager.window;

        RectInt modelBounds = getModel().cells.getBounds();
        RectFloat rcModel = new RectFloat(modelBounds);
        // Scroll margin added around the occupied cells so the view can scroll past the model
        // edge.
        rcModel.expand(info.viewWindowScrollMarginCells);

        PointFloat centerPointModel = new PointFloat(rcModel.getCenterX(), rcModel.getCenterY());

        // A window as large as the padded model area, centred on it, covers the whole area; its
        // projected bounding box becomes the window bounds.
        RectFloat rcViewTotal = calculateRectView(rcModel, centerPointModel, rcModel.w, rcModel.h);

        // Largest window in cells: the smaller of the cap and the model size plus a margin on both
        // sides; for example a cap of 60, width 40 and margin 5 give min(60, 50) = 50 cells.
        int maxCellsInScreenX = Math.min(info.maxViewWindowCells, modelBounds.w + info.viewWindowMarginCells * 2);
        int maxCellsInScreenY = Math.min(info.maxViewWindowCells, modelBounds.h + info.viewWindowMarginCells * 2);
        RectFloat rcViewMax = calculateRectView(rcModel, centerPointModel, maxCellsInScreenX, maxCellsInScreenY);

        // Smallest window is a square of minViewWindowCells cells on each axis.
        RectFloat rcViewMin = calculateRectView(rcModel, centerPointModel, info.minViewWindowCells, info.minViewWindowCells);

        window.bounds.set(rcViewTotal);
        window.aspectActor = unitViewManager.getActor();
        window.minWindowSize.set(rcViewMin.w, rcViewMin.h);
        window.maxWindowSize.set(rcViewMax.w, rcViewMax.h);

        ZooCell centerToCell = getModel().cells.initiallyCenterTo;
        // View coordinates of the cell the camera starts on.
        float centerX = projector.m2vx(centerToCell.x, centerToCell.y);
        float centerY = projector.m2vy(centerToCell.x, centerToCell.y);

        // rcViewTotal is no longer needed after setting the bounds and is reused as scratch to
        // pass the current viewport to window.set.
        rcViewTotal.set(window.viewport);
        window.set(rcViewTotal);
        window.scaleTo(info.viewportInitialScale);

        // The offsets are measured after scaling, so the move uses the centre of the scaled
        // viewport.
        float dx = centerX - window.viewport.getCenterX();
        float dy = centerY - window.viewport.getCenterY();
        window.moveBy(dx, dy);
    }

    /**
     * Warms caches for what the loaded zoo shows. For each building it requests the renderer at
     * the building's upgrade level and disposes that instance straight away; for habitats it also
     * loads the clips of the male and baby species when present. It then loads baby clips for
     * every nursery cradle.
     */
    private void preCreateResources(){
        Zoo zoo = getModel();
        for (Building building : zoo.unitManager.getComponents(Building.class)) {
            int level = building.getUpgradeLevel();

            AbstractGdxRenderer renderer = zooViewApi.getBuildingRenderer(building.info, level);
            renderer.dispose();

            if(building.info.type == BuildingType.HABITAT){
                Habitat habitat = building.getUnit().get(Habitat.class);
                Species species = habitat.getMale();
                if (species != null) {
                    zooViewApi.getSpeciesClips(species.librarySpecies.info);
                }

                BabySpecies babySpecies = habitat.getBaby();
                if (babySpecies != null) {
                    zooViewApi.getBabySpeciesClips(babySpecies.librarySpecies.info);
                }
            }
        }

        for (Cradle cradle : getModel().nursery.cradles) {
            zooViewApi.getBabySpeciesClips(cradle.ls.info);
        }



    }

    /**
     * Places a window of the given cell size centred on centerPoint in model space and shifts it
     * back inside the model, at most once per axis. It then projects the four corners and returns
     * their axis-aligned bounding box in view space. For example, centre x 2, width 10 and model x
     * from 0 to 30 give x from -3 to 7, shifted by 3 to 0 to 10.
     */
    private RectFloat calculateRectView(RectFloat model, PointFloat centerPoint, float numVisibleCellsX,
            float numVisibleCellsY) {
        PointFloat bottomLeft = new PointFloat(centerPoint.x, centerPoint.y);
        bottomLeft.x -= numVisibleCellsX / 2f;
        bottomLeft.y -= numVisibleCellsY / 2f;

        PointFloat topRight = new PointFloat(bottomLeft.x, bottomLeft.y);
        topRight.x += numVisibleCellsX;
        topRight.y += numVisibleCellsY;

        // Only one edge per axis is corrected: a window wider than the model ends up aligned to
        // the model's low edge and still extends past its high edge.
        if (bottomLeft.x < model.x) {
            float diff = model.x - bottomLeft.x;
            bottomLeft.x = model.x;
            topRight.x += diff;
        }
        else if (topRight.x > model.x + model.w) {
            float diff = topRight.x - model.x - model.w;
            topRight.x = model.x + model.w;
            bottomLeft.x -= diff;
        }

        if (bottomLeft.y < model.y) {
            float diff = model.y - bottomLeft.y;
            bottomLeft.y = model.y;
            topRight.y += diff;
        }
        else if (topRight.y > model.y + model.h) {
            float diff = topRight.y - model.y - model.h;
            topRight.y = model.y + model.h;
            bottomLeft.y  -= diff;
        }

        // The other two corners are built from unprojected model values, since projection below
        // overwrites the points in place.
        PointFloat topLeft = new PointFloat(bottomLeft.x, topRight.y);
        PointFloat bottomRight = new PointFloat(topRight.x, bottomLeft.y);

        // In isometric projection a model rectangle becomes a diamond, so all four corners are
        // needed to find the view extremes.
        projector.m2v(bottomLeft.x, bottomLeft.y, bottomLeft);
        projector.m2v(topRight.x, topRight.y, topRight);
        projector.m2v(topLeft.x, topLeft.y, topLeft);
        projector.m2v(bottomRight.x, bottomRight.y, bottomRight);

        float minX = Math.min(Math.min(bottomLeft.x, bottomRight.x), Math.min(topLeft.x, topRight.x));
        float maxX = Math.max(Math.max(bottomLeft.x, bottomRight.x), Math.max(topLeft.x, topRight.x));
        float minY = Math.min(Math.min(bottomLeft.y, bottomRight.y), Math.min(topLeft.y, topRight.y));
        float maxY = Math.max(Math.max(bottomLeft.y, bottomRight.y), Math.max(topLeft.y, topRight.y));
        return new RectFloat(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public Stack getActor() {
        return stack;
    }

    @Override
    public UnitViewManager getUnitViewManager() {
        return unitViewManager;
    }

    @Override
    public CompositeRenderer getLayerRenderer(ZooViewLayer layer) {
        return unitViewManager.getLayer(layer);
    }

    @Override
    public void showGrid(boolean show) {
        if (show) {
            grid.bind(this);
        }
        else {
            grid.unbind();
        }
    }

    /**
     * Picks the hit-test origin and render variant from the object: the rotated flag is read only
     * for buildings, spine objects measure from the centre of their bounds and others from the
     * bounds' x and y.
     */
    public boolean hitTestObj(PointFloat viewPos, PointFloat modelPos, Obj obj) {
        boolean rotated = false;
        if (obj.type == ObjType.BUILDING) {
            Building building = obj.get(Building.class);
            rotated = building.rotated.getBoolean();
        }

        boolean baby = obj.isBabySpecies();

        int upgradeLevel = obj.getUpgradeLevel();

        RectFloat bounds = obj.bounds;

        float x = bounds.x;
        float y = bounds.y;

        ObjInfo objInfo = obj.info;
        if(objInfo.isSpine()){
            x = bounds.getCenterX();
            y = bounds.getCenterY();
        };
        return hitTest(viewPos, modelPos, objInfo, x, y, rotated, upgradeLevel, baby);
    }
    
    /**
     * Turns the model offset from the object's origin into view units, mirrors x for rotated
     * objects and divides by scaleZoo, so the point can be tested against the unscaled bounding
     * shapes of that info, level and baby variant. For example, with scaleZoo 2 an offset of 40
     * becomes 20.
     */
    public boolean hitTest(PointFloat viewPos, PointFloat modelPos, ObjInfo objInfo, float objX, float objY, boolean rotated, int upgradeLevel, boolean baby) {
        float xm = modelPos.x - objX;
        float ym = modelPos.y - objY;

        float xv = projector.m2vx(xm, ym);
        float yv = projector.m2vy(xm, ym);

        if (rotated) {
            xv = -xv;
        }
        
        if (objInfo.scaleZoo != 1f) {
            xv /= objInfo.scaleZoo;
            yv /= objInfo.scaleZoo;
        }

        RectFloat box = zooViewApi.getBoundingBox(objInfo, upgradeLevel, baby);
        
        // The box test runs first, and the polygon is only fetched and tested for points inside
        // the box.
        boolean result = box.contains(xv, yv);
        if (result) {
            Polygon polygon = zooViewApi.getBoundingPolygon(objInfo, upgradeLevel, baby);
            result = polygon.contains(xv, yv);
        }
        
        return result;
    }
  
    public boolean hitTestStatik(PointFloat viewPos, PointFloat modelPos, Statik statik) {
        // Statiks always use upgrade level 1 and the non-baby shapes.
        return hitTest(viewPos, modelPos, statik.info, statik.bounds.x, statik.bounds.y, statik.rotated, 1, false);
    }
    
    public boolean hitTestObstacle(PointFloat viewPos, PointFloat modelPos, Obstacle obstacle) {
        // Obstacles use the same fixed level 1 and non-baby shapes as statiks.
        return hitTest(viewPos, modelPos, obstacle.info, obstacle.bounds.x, obstacle.bounds.y, obstacle.rotated, 1, false);
    }
    
    /**
     * Converts a view point to a model cell and asks the zoo's buildings for the one covering it.
     */
    @Override
    public Building findBuilding(float xView, float yView) {
        // The int cast truncates toward zero, so for example 3.9 becomes cell 3 and -0.5 becomes
        // cell 0.
        int xModel = (int)projector.v2mx(xView, yView);
        int yModel = (int)projector.v2my(xView, yView);
        return getZoo().buildings.findBuilding(xModel, yModel);
    }
    
    @Override
    @Deprecated
    public ZooControllerManager getControllerManager() {
        return zooControllerManager;
    }
    
    @Override
    public ViewportCenterer getViewportCenterer() {
        return viewportCenterer;
    }
    
    /**
     * Appends the renderer to the composite renderer that init created for the layer.
     */
    public void addRenderer(ZooViewLayer layer, AbstractGdxRenderer renderer) {
        CompositeRenderer parent = getLayerRenderer(layer);
        parent.add(renderer);
    }
    
    /**
     * Writes into the renderer's own preTransform the view position of the centre of the object's
     * model footprint, measured from the footprint origin, and returns that same transform.
     */
    @Override
    public GdxAffineTransform centerRenderer(AbstractGdxRenderer renderer, Unit unit) {
        Obj obj = unit.get(Obj.class);
        
        float centerX = obj.bounds.w / 2f;
        float centerY = obj.bounds.h / 2f;
        
        GdxAffineTransform tx = renderer.preTransform;
        projector.m2v(centerX, centerY, tx);
        
        return tx;
    }
    
    /**
     * Viewport listener callback: projects the window centre back to model space and stores it on
     * the zoo; runs on window changes and once from onBind.
     */
    @Override
    public void call(ViewWindow window) {
        getModel().setViewportCenterModel(projector.v2m(window.getCenterX(), window.getCenterY()));
    }
    
    @Override
    public ZooEffectsAdapter getZooEffectsAdapter() {
        return effectsAdapter;
    }

    @Override
    public ZooViewInfo getInfo() {
        return info;
    }

    @Override
    public CompositeRenderer getRootRenderer() {
        return rootRenderer;
    }

    @Override
    public ResourceAnimationManager getResourceAnimationManager() {
        return resourceAnimationManager;
    }
    

}
