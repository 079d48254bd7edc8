/*
 * Builds the scene2d view of a zoo and binds it to a Zoo model, positioning a camera window over
 * the map and answering hit tests against object shapes. init must run first: it stacks an aux
 * group, the unit view manager's actor and an overlay group, and it gives that manager one
 * composite renderer per ZooViewLayer. onBind copies tile sizes into the zoo's projector and
 * preloads renderers and clips. It registers the view, sets up the view window, queues the
 * player's start step and pending goto scripts, and binds the units adapter last; onUnbind undoes
 * these in roughly reverse order. A listener on the zoo's loading flag unbinds the view whenever
 * loading starts.
 */
package com.cm.gfarm.api.zooview.model;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.globalmap.GlobalMapZooAdapter;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.PlayerEvent;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObj;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventStaticObj;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.bubble.BubblesViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.BuildingAllocationViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.SpeciesAllocationOriginViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.SpeciesAllocationViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ObstaclesViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjManager;
import com.cm.gfarm.api.zooview.impl.common.StatiksViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitsViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.debug.BoundingPolygonsActor;
import com.cm.gfarm.api.zooview.impl.debug.ClusterCellsViewAdapter;
import com.cm.gfarm.api.zooview.impl.debug.ZooGridViewAdapter;
import com.cm.gfarm.api.zooview.impl.debug.ZooTraversibleCellsViewAdapter;
import com.cm.gfarm.api.zooview.impl.effects.BuildingMoveEffectAdapter;
import com.cm.gfarm.api.zooview.impl.effects.ZooEffectsAdapter;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.impl.islands.FogViewAdapter;
import com.cm.gfarm.api.zooview.impl.islands.IslandGroundViewAdapter;
import com.cm.gfarm.api.zooview.impl.islands.IslandWaterViewAdapter;
import com.cm.gfarm.api.zooview.impl.roads.ZooRoadsViewAdapter;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.math.MathApi;
import lorvario.common.api.math.model.ShapesInfo;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.impl.debug.RendererHtmlAdapter;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Cell2D;
import lorvario.util.math.map2d.Map2D;

public class ZooView extends ModelAwareGdxView<Zoo> {

    @Autowired
    @Bind(".")
    public IslandGroundViewAdapter island;

    @Autowired
    @Bind(".")
    public IslandWaterViewAdapter water;

    @Autowired
    public ZooGridViewAdapter grid;

    @Autowired
    public GlobalMapZooAdapter globalMapZooAdapter;

    @Autowired
    @Bind(".")
    public ObstaclesViewAdapter obstacleViewAdapter;

    @Autowired
    @Bind(".")
    public StatiksViewAdapter statiksViewAdapter;

    @Deprecated
    @Autowired
    @Bind(".")
    public ZooControllerManager zooControllerManager;

    @Autowired
    @Bind(".")
    public ViewportCenterer viewportCenterer;

    @Autowired
    @Bind(".")
    public FogViewAdapter fog;

    @Autowired
    @Bind(".")
    public ZooRoadsViewAdapter roads;

    @Autowired
    @Bind(".")
    public ResourceAnimationManager resourceAnimationManager;

    @Autowired
    @Bind(".")
    public BuildingAllocationViewAdapter buildingAllocationViewAdapter;

    @Autowired
    @Bind(".")
    public SpeciesAllocationOriginViewAdapter speciesAllocationOriginViewAdapter;

    @Autowired
    @Bind(".")
    public SpeciesAllocationViewAdapter speciesAllocationViewAdapter;

    @Autowired
    @Bind(".")
    public BubblesViewAdapter bubbles;

    @Autowired
    @Bind(".")
    public ZooEffectsAdapter effectsAdapter;

    @Autowired
    public ZooUnitsViewAdapter unitsViewAdapter;

    @Autowired
    public ZooViewApi zooViewApi;

    @Deprecated
    @Autowired
    @Bind(".")
    public ScriptsExecutor scriptsExecutor;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Info
    public ZooInfo zooInfo;

    @Info
    public ZooViewInfo info;

    @Info
    public ShapesInfo shapesInfo;

    @Autowired
    public RenderApi renderApi;

    @Autowired
    public DebugApi debugApi;

    @Autowired
    public ZooTraversibleCellsViewAdapter traversibleCells;

    @Autowired
    public ClusterCellsViewAdapter clusterCells;

    /**
     * Not injected; init copies it from unitsViewAdapter, so it stays null until init has run.
     */
    public UnitViewManager unitViewManager;

    @Autowired
    public RenderedObjManager renderedObjManager;

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public MathApi mathApi;

    @Autowired
    @Bind(".")
    public BuildingMoveEffectAdapter buildingMoveEffectAdapter;

    /**
     * Children are added in draw order: aux group, unit view actor, overlay group, then the debug
     * polygons actor when enabled, so later children sit on top.
     */
    final public Stack stack = new Stack();
    /**
     * Receives one child per ZooViewLayer in init; it becomes the unit view manager's root
     * renderer only on the island path of onBind, and the debug adapter always exposes it.
     */
    final public CompositeRenderer rootRenderer = new CompositeRenderer("zoo");
    final public Group auxGroup = new Group();

    /**
     * Group used for overlays, stacked above the unit view actor.
     */
    final public Group overlayGroup = new Group();

    public Zoo getZoo() {
        return getModel();
    }

    /**
     * Relies on init having stored this view in the manager's attrs under the ZooView.class key.
     */
    public static ZooView getZooView(UnitViewManager unitViewManager) {
        return unitViewManager.attrs.get(ZooView.class);
    }

    public static ZooView getZooView(UnitView unitView) {
        return getZooView(unitView.manager);
    }

    @Override
    public void init() {
        super.init();

        // Storing the view here lets getZooView find it from any UnitView that belongs to this
        // manager.
        unitsViewAdapter.unitViewManager.attrs.put(ZooView.class, this);

        // The aux group takes no touches, so it never intercepts input meant for the unit actor
        // above it.
        auxGroup.setTouchable(Touchable.disabled);
        auxGroup.setName("aux");
        stack.add(auxGroup);

        setView(stack);

        CompositeRenderer compositeRenderer;

        unitViewManager = unitsViewAdapter.unitViewManager;

        // Layers follow the enum's declaration order, and each one is added to both rootRenderer
        // and unitViewManager.layers, so the two lists hold them in the same order. Only UNITS is
        // pre-filled, with the rendered object manager's renderer; other layers start empty and
        // are filled through addRenderer.
        for (ZooViewLayer layer : ZooViewLayer.values()) {
            compositeRenderer = renderApi.getCompositeRenderer();
            compositeRenderer.id = layer.name();
            rootRenderer.add(compositeRenderer);
            unitViewManager.layers.add(compositeRenderer);

            switch (layer) {
            case UNITS:
                compositeRenderer.add(renderedObjManager.renderer);
                break;

            }
        }

        stack.add(unitViewManager.getActor());

        overlayGroup.setName("overlay");
        // childrenOnly lets overlay children receive touches, while the group's empty area does
        // not block the unit actor beneath it.
        overlayGroup.setTouchable(Touchable.childrenOnly);
        stack.add(overlayGroup);

        // Kept hidden until a zoo is bound; onBind shows it and onUnbind hides it again.
        unitViewManager.getActor().setVisible(false);
        
        debugApi.addAdapter(RendererHtmlAdapter.class, rootRenderer, "zoo-renderers");
    }

    @Override
    protected void onBind(Zoo zoo) {
        super.onBind(zoo);

        unitViewManager.getActor().setVisible(true);

        // The projector needs the view's tile sizes before anything projects, because
        // setUpViewWindow, calculateRectView and the hit tests all go through it.
        zoo.window.projector.halfTileWidth = info.halfTileWidth;
        zoo.window.projector.halfTileHeight = info.halfTileHeight;
        unitViewManager.window = zoo.window;

        MBooleanHolder loading = zoo.loading;
        // The contains check prevents a duplicate listener. onUnbind keeps the listener attached
        // while the zoo is loading, so a later rebind would otherwise add it a second time.
        if (!loading.getListeners().contains(loadingListener)) {
            loading.addListener(loadingListener);
        }

        preCreateResources();
        
        renderedObjManager.bind(zoo.window);
        
        zooViewApi.registerZooView(zoo, this);

        // Outside islands, or when the debug flag skips the global map, the global map adapter is
        // bound to this view. Otherwise the unit view manager draws straight through rootRenderer.
        if (!zoo.isIsland() || debugSettings.skipRenderGlobalMap) {
            globalMapZooAdapter.bind(this);
        } else {
            unitViewManager.rootRenderer = rootRenderer;
        }

        // initial is true and the scale is NaN, so the window is rebuilt from the map bounds,
        // scaled by getInitialScale and moved to getInitialyCenterTo.
        setUpViewWindow(true, Float.NaN);

        // The debug actor copies the unit actor's position and size as they are at bind time, and
        // onUnbind removes and releases it.
        if (debugSettings.drawBoundingPolygons) {
            boundingPolygonsActor = game.context.getBean(BoundingPolygonsActor.class);
            boundingPolygonsActor.zooView = this;
            boundingPolygonsActor.setTouchable(Touchable.disabled);
            boundingPolygonsActor.setDebug(true);
            boundingPolygonsActor.setPosition(unitViewManager.getActor().getX(), unitViewManager.getActor().getY());
            boundingPolygonsActor.setSize(unitViewManager.getActor().getWidth(), unitViewManager.getActor().getHeight());
            stack.add(boundingPolygonsActor);
        }

        // Deferred through runNextTime so afterStart runs on a later pass of the zoo rather than
        // in the middle of binding.
        zoo.runNextTime(new Runnable() {
            @Override
            public void run() {
                zoo.player.afterStart();
            }
        });

        // Pending goto steps are consumed once and cleared before parsing so a rebind cannot
        // replay them. A parsed batch then runs with input stopped, animations skipped and a
        // viewport scroll velocity of 300.
        if (zoo.visits.pendingGotoSteps != null) {
            ScriptBatch scriptBatch = zoo.scriptParser.parseScriptBatch(zoo.visits.pendingGotoSteps);
            zoo.visits.pendingGotoSteps = null;
            if (scriptBatch != null) {
                scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
                scriptBatch.defaultSkipAnimation = true;
                scriptBatch.defaultViewportScrollVelocity = 300;
                zoo.scriptParser.appendScriptBatch(scriptBatch);
            }
        }

        // Bound last, after the window and renderers are ready; onUnbind unbinds it first.
        unitsViewAdapter.bind(this);
    }

    @Override
    protected void onUnbind(Zoo zoo) {
        unitsViewAdapter.unbindSafe();

        unitViewManager.getActor().setVisible(false);

        if (boundingPolygonsActor != null) {
            boundingPolygonsActor.remove();
            boundingPolygonsActor.zooView = null;
            boundingPolygonsActor = null;
        }

        // A loading zoo means the unbind came from loadingListener, which must stay attached to
        // see loading turn false and fire zooViewBind.
        if (!zoo.isLoading()) {
            zoo.loading.removeListener(loadingListener);
        }

        globalMapZooAdapter.unbindSafe();

        zooViewApi.unregisterZooView(zoo);

        super.onUnbind(zoo);
    }

    private BoundingPolygonsActor boundingPolygonsActor;

    /**
     * Triggered by the player's zoomScale preference. With keepWindow true, bounds and size limits
     * are recomputed and the scale is reset to the initial scale, but the viewport is not reset or
     * recentered.
     */
    @BindMethodHolder(@Bind(value = ".playerApi.player.prefs.zoomScale"))
    public void onZoomScaleChanged() {
        setUpViewWindow(true, Float.NaN, true);
    }

    public void setUpViewWindow(boolean initial, float scale) {
        setUpViewWindow(initial, scale, false);
    }

    /**
     * Works in model units (cells), projecting into view units for the window. It sets the scroll
     * bounds and the min and max window sizes, then optionally resets and recenters the viewport.
     */
    public void setUpViewWindow(boolean initial, float scale, boolean keepWindow) {
        ViewWindow window = unitViewManager.window;
        // Map bounds are widened by the scroll margin on every side, and their center is the
        // default window center in model coordinates.
        RectInt mapBounds = getModel().cells.getBounds();
        RectFloat bounds = new RectFloat(mapBounds);
        bounds.expand(info.viewWindowScrollMarginCells);
        PointFloat windowCenter = new PointFloat(bounds.getCenterX(), bounds.getCenterY());

        Projector projector = getProjector();

        // On a later setup the current window center, which is in view coordinates, is converted
        // back to model coordinates so the size limits are placed around where the user is
        // looking.
        if (!initial) {
            windowCenter.set(window.getCenterX(), window.getCenterY());
            projector.v2m(windowCenter, windowCenter);
        }

        RectFloat boundsRect = null;
        // Islands supply their own bounds. For other zoos, or when the islands return null, the
        // bounds are the projected extent of the whole widened map.
        if (getModel().isIsland()) {
            boundsRect = getModel().islands.calculateBounds();
        }
        if (boundsRect == null) {
            boundsRect = calculateRectView(bounds, windowCenter, bounds.w, bounds.h);
        }
        int maxViewWindowCells = info.maxViewWindowCells;

        // On iOS, or when the zoomScale preference is on, a different cap on window size in cells
        // is used.
        if (game.isIOS() || playerApi.getPlayer().prefs.zoomScale.getBoolean()) {
            maxViewWindowCells = info.maxViewWindowCellsIOS;
        }
        // Each side is the smaller of the cap and the map side plus a margin on both ends.
        // Example: cap 40, map width 30, margin 3 gives min(40, 36) = 36 cells wide.
        RectFloat maxWindowRect = calculateRectView(bounds, windowCenter,
                Math.min(maxViewWindowCells, mapBounds.w + info.viewWindowMarginCells * 2),
                Math.min(maxViewWindowCells, mapBounds.h + info.viewWindowMarginCells * 2));
        RectFloat minWindowRect = calculateRectView(bounds, windowCenter, info.minViewWindowCells, info.minViewWindowCells);

        window.bounds.set(boundsRect);
        window.minWindowSize.set(minWindowRect.w, minWindowRect.h);
        window.maxWindowSize.set(maxWindowRect.w, maxWindowRect.h);

        // From here boundsRect holds the current viewport rectangle rather than the scroll bounds.
        boundsRect.set(window.viewport);

        // A fresh setup resets the window from that rectangle, shrinks the viewport to the minimum
        // size, and then lets validateBounds bring it within limits.
        if (!keepWindow) {
            window.set(boundsRect);
            window.viewport.w = window.minWindowSize.width;
            window.viewport.h = window.minWindowSize.height;
            window.validateBounds();
        }

        // NaN is the marker for using the model-dependent initial scale.
        window.scaleTo(Float.isNaN(scale) ? getInitialScale() : scale);
        globalMapZooAdapter.globalMap.limitViewScale(0);

        // Only on a fresh initial setup: the target point is projected from model to view
        // coordinates and the window is shifted by the difference between it and the viewport
        // center.
        if (!keepWindow && initial) {
            PointFloat windowCenterMeters = getInitialyCenterTo();
            float wx, wy;
            wx = projector.m2vx(windowCenterMeters.x, windowCenterMeters.y);
            wy = projector.m2vy(windowCenterMeters.x, windowCenterMeters.y);
            window.moveBy(wx - window.viewport.getCenterX(), wy - window.viewport.getCenterY());
        }
    }

    /**
     * Returns a point in model coordinates, chosen in order of priority. When visiting a zoo with
     * friend shell watering, it is the shell building's center if one exists. Otherwise it is the
     * INITIALLY_CENTER_TO magic spot, then the box office center. Example: box office bounds x=10,
     * y=20, w=4, h=6 give (12, 23). A missing box office or a destroyed component fails
     * validation.
     */
    public PointFloat getInitialyCenterTo() {
        if (model.isVisiting() && model.player.socialization.isFriendShellWateringZoo()) {
            Building shellBuilding = model.buildings.findBuilding(BuildingType.SHELL);
            if (shellBuilding != null) {
                return new PointFloat(
                        shellBuilding.bounds.x + shellBuilding.bounds.w * 0.5f,
                        shellBuilding.bounds.y + shellBuilding.bounds.h * 0.5f
                );
            }           
        }
        Cell2D cell;
        cell = getModel().cells.findMagicSpot(MagicSpotType.INITIALLY_CENTER_TO);
        if (cell == null) {
            Building boxOffice = getModel().buildings.findBuilding(BuildingType.BOX_OFFICE);
            if (boxOffice != null) {
                cell = boxOffice.getCenterCell();
            }
            LangHelper.validate(boxOffice != null, "getInitialyCenterTo box office not found; visiting: " + model.isVisiting() + ", zooId: " + model.getZooId() + ", destroyed: " + destroyed);
            LangHelper.validate(destroyed == false, " component is destroyed");
            return new PointFloat(
                   boxOffice.bounds.x + boxOffice.bounds.w * 0.5f,
                   boxOffice.bounds.y + boxOffice.bounds.h * 0.5f
            );
        }
        if (cell == null) {
            Map2D map = getModel().cells.map;
            cell = map.get(map.width / 2, map.height / 2);
        }
        return new PointFloat(cell.getX(), cell.getY());
    }

    /**
     * Visiting zoos use the watering scale only when friend shell watering is active and a shell
     * building exists; otherwise they use the visiting scale. A player's own zoo uses the default
     * scale.
     */
    private float getInitialScale() {
        if (model.isVisiting()) {
            if (model.player.socialization.isFriendShellWateringZoo() && model.shell.shellBuilding != null) {
                return info.viewportInitialWateringScale;
            } else {
                return info.viewportInitialVisitingScale;
            }
        } 
        return info.viewportInitialScale;
    }

    /**
     * While loading is true, the listener remembers the bound zoo, fires zooViewUnbind and unbinds
     * the view. When loading turns false, it fires zooViewBind on that remembered zoo's player and
     * forgets the zoo. A false value with nothing remembered does nothing.
     */
    final HolderListener<MBoolean> loadingListener = new HolderListener.Adapter<MBoolean>() {

        Zoo zoo;

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (newValue.value) {
                zoo = model;
                zoo.player.events.fireEvent(PlayerEvent.zooViewUnbind, zoo.player);
                unbind();
            } else {
                if (zoo != null) {
                    zoo.player.events.fireEvent(PlayerEvent.zooViewBind, zoo.player);
                    zoo = null;
                }
            }

        }
    };

    void preCreateResources() {
        Zoo zoo = getModel();

        // Each building's renderer is built for its current lock state and upgrade level and
        // disposed at once; only the side effects of building it are wanted here.
        for (Building b : zoo.unitManager.getComponents(Building.class)) {
            int upgradeLevel = b.getUpgradeLevel();
            zooViewApi.getBuildingRenderer(b.info, null, b.info.isLocked(zoo), null, upgradeLevel, null, null).dispose();

            // preload animal/baby clips
            if (b.info.type == BuildingType.HABITAT) {
                // For habitats, clips for the male species and any baby are requested and the
                // results discarded; an empty male or baby slot is skipped.
                Habitat h = b.getUnit().get(Habitat.class);
                Species s = h.getMale();
                if (s != null) {
                    zooViewApi.getSpeciesClips(s.librarySpecies.info);
                }

                BabySpecies ns = h.getBaby();
                if (ns != null) {
                    zooViewApi.getBabySpeciesClips(ns.librarySpecies.info);
                }
            }
        }
    }

    /**
     * Places a wM x hM window around the center, shifted to stay inside
     * the bounds, and returns its projected view rectangle
     */
    RectFloat calculateRectView(RectFloat boundsMeters, PointFloat centerMeters, float wM, float hM) {
        // Example: center (1, 5), size 4 x 4, bounds x from 0 with width 10. The left edge at -1
        // is moved to 0, and the right edge shifts by 1 to 4. On each axis only one side is
        // corrected, and the left or top check takes precedence.
        PointFloat leftTopM = new PointFloat(centerMeters.x, centerMeters.y);
        leftTopM.x -= wM / 2;
        leftTopM.y -= hM / 2;
        PointFloat rightBottomM = new PointFloat(leftTopM.x, leftTopM.y);
        rightBottomM.x += wM;
        rightBottomM.y += hM;

        if (leftTopM.x < boundsMeters.x) {
            float dx = boundsMeters.x - leftTopM.x;

            leftTopM.x = boundsMeters.x;
            rightBottomM.x += dx;
        } else if (rightBottomM.x > boundsMeters.x + boundsMeters.w) {
            float dx = rightBottomM.x - boundsMeters.x - boundsMeters.w;

            rightBottomM.x = boundsMeters.x + boundsMeters.w;
            leftTopM.x -= dx;
        }

        if (leftTopM.y < boundsMeters.y) {
            float dy = boundsMeters.y - leftTopM.y;

            leftTopM.y = boundsMeters.y;
            rightBottomM.y += dy;
        } else if (rightBottomM.y > boundsMeters.y + boundsMeters.h) {
            float dy = rightBottomM.y - boundsMeters.y - boundsMeters.h;

            rightBottomM.y = boundsMeters.y + boundsMeters.h;
            leftTopM.y -= dy;
        }

        float minX, minY, maxX, maxY;

        // The other two corners are needed because the isometric projection turns the rectangle
        // into a diamond. The view bounding box must therefore enclose all four projected corners,
        // not only the projected left-top and right-bottom.
        PointFloat p1M = new PointFloat(leftTopM.x, rightBottomM.y);
        PointFloat p2M = new PointFloat(rightBottomM.x, leftTopM.y);

        Projector projector = getProjector();
        projector.m2v(leftTopM.x, leftTopM.y, leftTopM);
        projector.m2v(rightBottomM.x, rightBottomM.y, rightBottomM);
        projector.m2v(p1M.x, p1M.y, p1M);
        projector.m2v(p2M.x, p2M.y, p2M);

        minX = Math.min(Math.min(leftTopM.x, p2M.x), Math.min(p1M.x, rightBottomM.x));
        minY = Math.min(Math.min(leftTopM.y, p2M.y), Math.min(p1M.y, rightBottomM.y));
        maxX = Math.max(Math.max(leftTopM.x, p2M.x), Math.max(p1M.x, rightBottomM.x));
        maxY = Math.max(Math.max(leftTopM.y, p2M.y), Math.max(p1M.y, rightBottomM.y));

        return new RectFloat(minX, minY, maxX - minX, maxY - minY);
    }

    public CompositeRenderer getLayerRenderer(ZooViewLayer layer) {
        return unitViewManager.getLayer(layer);
    }

    @BindMethodHolder({ @Bind(".debugSettings.grid") })
    public void onGridChange() {
        activateAdapter(grid, debugSettings.grid.getBoolean());
    }

    @BindMethodHolder({ @Bind(".debugSettings.traversibleCells") })
    public void onTraversibleCellsChange() {
        activateAdapter(traversibleCells, debugSettings.traversibleCells.getBoolean());
    }

    @BindMethodHolder({ @Bind(".debugSettings.clusterCells") })
    public void onClusterCellsChange() {
        activateAdapter(clusterCells, debugSettings.clusterCells.getBoolean());
    }

    /**
     * Debug settings toggles route here: true binds the adapter to this view, false unbinds it.
     */
    void activateAdapter(ZooViewAdapter adapter, boolean activate) {
        if (activate) {
            adapter.bind(this);
        } else {
            adapter.unbindSafe();
        }
    }

    /**
     * Works out the rotation flag per object type: a building's rotated state, or moveFlip for
     * butterflies, wishes and valentine hearts. A building skin replaces the info and clears the
     * habitat type so the skin's own shapes are tested. Spine assets are anchored at the object
     * center, other assets at the bounds origin.
     */
    public boolean hitTestObj(PointFloat result, PointFloat coords, Obj obj) {
        ObjInfo info = obj.info;
        HabitatType habitatType = zooViewApi.findHabitatType(obj);
        boolean rotated = false;
        if (obj.type == ObjType.BUILDING) {
            Building b = obj.get(Building.class);
            rotated = b.rotated.getBoolean();
            if (isBound()) {
                ObjInfo infoSkin = getModel().buildingSkins.findSkinBuildingInfo(b);
                if (infoSkin != null) {
                    info = infoSkin;
                    habitatType = null;
                }
            }
        } else if (obj.type == ObjType.BUTTERFLY) {
            rotated = obj.get(Butterfly.class).moveFlip.getBoolean();
        } else if (obj.type == ObjType.XMAS_WISH) {
            rotated = obj.get(XmasWish.class).moveFlip.getBoolean();
        } else if (obj.type == ObjType.VALENTINE_HEART) {
            rotated = obj.get(FestiveEventObj.class).moveFlip.getBoolean();
        } else if (obj.type == ObjType.FESTIVE_STATIC_OBJS) {
            obj.get(FestiveEventStaticObj.class);
        }
        boolean baby = obj.isBabySpecies();
        int upgradeLevel = obj.getUpgradeLevel();

        RectFloat bounds = obj.bounds;
        float x = bounds.x;
        float y = bounds.y;
        if (info.isSpine()) {
            x = bounds.getCenterX();
            y = bounds.getCenterY();
        }
        return hitTest(result, coords, info, x, y, rotated, upgradeLevel, habitatType, baby);
    }

    /**
     * The point is taken relative to the object's anchor in model units and projected to a view
     * offset. It is mirrored in x when rotated and divided by scaleZoo to reach unscaled asset
     * space. Example: offset (40, -10) with scaleZoo 2 becomes (20, -5). The bounding box is a
     * cheap first test, and the polygon is checked only inside it.
     */
    public boolean hitTest(PointFloat result, PointFloat point, ObjInfo info, float x, float y, boolean rotated, int upgradeLevel, HabitatType habitatType, boolean baby) {
        float pX, pY;
        pX = point.x - x;
        pY = point.y - y;

        Projector projector = getProjector();

        float mX = pX, mY = pY;
        pX = projector.m2vx(mX, mY);
        pY = projector.m2vy(mX, mY);

        if (rotated) {
            pX = -pX;
        }

        if (info.scaleZoo != 1) {
            pX /= info.scaleZoo;
            pY /= info.scaleZoo;
        }

        boolean result2 = zooViewApi.getBoundingBox(info, upgradeLevel, habitatType, baby).contains(pX, pY);

        if (result2) {
            result2 = zooViewApi.getBoundingPolygon(info, upgradeLevel, habitatType, baby).contains(pX, pY);
        }

        return result2;
    }

    /**
     * Lightweight buildings are always tested at upgrade level 1, with no habitat type and not as
     * a baby.
     */
    public boolean hitTestLightweightBuilding(PointFloat result, PointFloat coords, LightweightBuilding obj) {
        ObjInfo info = obj.info;
        RectInt bounds = obj.bounds;
        float x = obj.bounds.x;
        float y = obj.bounds.y;
        if (info.isSpine()) {
            x = bounds.getCenterX();
            y = bounds.getCenterY();
        }
        return hitTest(result, coords, info, x, y, obj.rotated, 1, null, false);
    }

    public boolean hitTestStatik(PointFloat result, PointFloat coords, Statik statik) {
        return hitTestLightweightBuilding(result, coords, statik);
    }

    public boolean hitTestObstacle(PointFloat result, PointFloat coords, Obstacle obstacle) {
        return hitTestLightweightBuilding(result, coords, obstacle);
    }

    /**
     * View coordinates are converted to model coordinates and cast to int, which truncates toward
     * zero, so -0.5 maps to cell 0.
     */
    public Building findBuilding(float screenX, float screenY) {
        Projector p = getProjector();
        int cx, cy;
        cx = (int) p.v2mx(screenX, screenY);
        cy = (int) p.v2my(screenX, screenY);
        return getZoo().buildings.findBuilding(cx, cy);
    }

    public void addRenderer(ZooViewLayer layer, AbstractGdxRenderer renderer) {
        getLayerRenderer(layer).add(renderer);
    }

    /**
     * Center renderer using objects bounds
     */
    public GdxAffineTransform centerRenderer(AbstractGdxRenderer renderer, Unit unit) {
        Obj obj = unit.get(Obj.class);
        float x, y;
        x = obj.bounds.w / 2;
        y = obj.bounds.h / 2;

        GdxAffineTransform transform = renderer.preTransform;
        getProjector().m2v(x, y, transform);
        return transform;
    }

    public Time getTime() {
        return zooViewApi.getTime();
    }

    /**
     * Null while no zoo is bound, so callers such as setUpViewWindow and the hit tests need a
     * bound model.
     */
    public IsometricProjector getProjector() {
        return isBound() ? getModel().window.projector : null;
    }

}
