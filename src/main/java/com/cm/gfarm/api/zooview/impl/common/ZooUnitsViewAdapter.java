/*
 * Decides which zoo units get a view and keeps those views matched to the model and the visible
 * window. The unit filter accepts nothing while the zoo is loading or not started, always accepts
 * TOM objects, and otherwise accepts a unit only if its cached view bounds intersect the viewport.
 * syncUnitView creates or removes one view against that filter; it runs on viewport changes, on
 * every time tick for movables, and after certain zoo events. When the view manager reports a new
 * view, onCreateUnitView registers a rendered object and attaches type-specific and
 * component-driven adapters, and component add/remove events keep those adapters in step. onBind
 * attaches every listener and onUnbind detaches them.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.aquarium.AquaSpecies;
import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesMove;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitor;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zooview.impl.aquarium.AquaSpeciesViewAdapter;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.building.BusViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.OfficeBuildingViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCentererTarget;
import com.cm.gfarm.api.zooview.impl.species.BabySpeciesViewAdapter;
import com.cm.gfarm.api.zooview.impl.species.SpeciesViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.QuestionDialogViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.QuestionViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.RequestViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.VipVisitorViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorViewAdapter;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.api.unit.UnitManagerEvent;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.api.unitview.model.UnitViewManagerEvent;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.AffineTransform;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

/**
 * As a movable listener of zoo movables and butterflies it reacts only to cell changes, which
 * invalidate the unit's rendered object.
 */
public class ZooUnitsViewAdapter extends ZooViewAdapter implements Callable.CP2<Unit, MovableEventType> {
    @Autowired
    public UnitViewManager unitViewManager;

    /**
     * Decides which renderers are containers and how many passes they draw their children in;
     * bound in onBind, unbound in onUnbind, and told about each new or invalidated view.
     */
    private final ParentChildRule parentChildRule = new ParentChildRule();

    /**
     * Scratch point overwritten on each buildingAllocateBegin event to hold projected corners of
     * the allocation.
     */
    final PointFloat tmpPoint = new PointFloat();

    /**
     * Draws one unit view's renderers in list order; renderers on the BUBBLE layer are skipped
     * here, so nothing of that layer is drawn through this callback.
     */
    final Callable.CP2<RenderedObj<UnitView>, RenderedObjContext> unitViewRenderer = new Callable.CP2<RenderedObj<UnitView>, RenderedObjContext>() {
        private GdxAffineTransform tmpTransform = new GdxAffineTransform();

        @Override
        public void call(RenderedObj<UnitView> renderedObj, RenderedObjContext context) {
            if (debugSettings.skipRenderUnits) {
                return;
            }

            for (UnitViewRenderer unitViewRenderer : renderedObj.payload.renderers) {
                if (unitViewRenderer.layer == ZooObjLayer.BUBBLE) {
                    continue;
                }

                // A container keeps calling renderParent with a growing order index and draws all
                // children on every pass that returns true; for example true for 0 and 1 and false
                // for 2 draws the children twice, and false for 0 draws them not at all.
                if (parentChildRule.isContainer(unitViewRenderer)) {
                    // container renders its children once per pass the rule allows
                    int order = 0;
                    {
                        for (boolean render = parentChildRule.renderParent(unitViewRenderer, context.context, order); render; render = parentChildRule.renderParent(unitViewRenderer,
                                context.context, ++order)) {
                            for (RenderedObj child : renderedObj.children) {
                                child.renderer.call(child, context);
                            }
                        }
                    }
                } else {
                    // The renderer's transform is copied before render and set back afterwards, so
                    // any change made while rendering does not carry into the next frame.
                    tmpTransform.setTransform(unitViewRenderer.renderer.transform);
                    unitViewRenderer.render(context.context);
                    unitViewRenderer.setTransform(tmpTransform);
                }
            }
        }
    };

    // acceptance filter for units
    final Filter<Unit> unitFilter = new Filter<Unit>() {
        @Override
        public boolean accept(Unit unit) {
            // While loading, or before the zoo has started, no unit is accepted, so no views exist
            // in that phase; onUpdate re-syncs once started changes.
            if (ZooUnitsViewAdapter.this.zoo.isLoading()) {
                return false;
            }
            if (ZooUnitsViewAdapter.this.zoo.started.isFalse()) {
                return false;
            }

            // Every filtered unit is expected to carry an Obj component.
            Obj obj = unit.get(Obj.class);

            // TOM objects pass without any bounds check, so their views are kept wherever they
            // are.
            if (obj.type == ObjType.TOM) {
                return true;
            }

            // View bounds are filled in on first use so the intersection test below has something
            // to compare.
            initViewBounds(obj);

            return obj.viewBounds.intersects(window.viewport);
        }
    };

    /**
     * Computes obj.viewBounds in view space: the view-model bounding box for the object's info,
     * upgrade level, habitat type and baby flag, scaled by scaleZoo, then moved by the projected
     * model position of the object. Spine objects are anchored at the centre of their model bounds
     * instead of the corner, e.g. bounds x=10, y=4, w=2, h=2 project from (11, 5). Finally the box
     * is widened 20 units on each side, e.g. x=100, w=60 becomes x=80, w=100, so objects near the
     * edge are accepted slightly early.
     */
    public void initViewBounds(Obj obj) {
        // Non-empty bounds are reused as they are; they are recomputed only after something has
        // emptied them.
        if (obj.viewBounds.isEmpty()) {
            RectFloat viewBounds = zooViewApi.getBoundingBox(obj.info, obj.getUpgradeLevel(), zooViewApi.findHabitatType(obj), obj.isBabySpecies());
            obj.viewBounds.set(viewBounds);
            obj.viewBounds.mul(obj.info.scaleZoo);
            float x = obj.bounds.x;
            float y = obj.bounds.y;
            if (obj.info.isSpine()) {
                x += obj.bounds.w / 2;
                y += obj.bounds.h / 2;
            }
            obj.viewBounds.x += projector.m2vx(x, y);
            obj.viewBounds.y += projector.m2vy(x, y);

            obj.viewBounds.x -= 20;
            obj.viewBounds.w += 40;
        }
    }

    /**
     * Maps view manager events: viewAdded builds the rendered object and adapters, viewUnbind
     * removes the rendered object; every other event type is ignored.
     */
    final Callable.CP<PayloadEvent> unitViewManagerEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        @SuppressWarnings("unchecked")
        public void call(PayloadEvent event) {
            UnitViewManagerEvent eventType = (UnitViewManagerEvent) event.getType();
            switch (eventType) {
                case viewUnbind:
                    UnitView unitView = (UnitView) event.getPayload();
                    onDisposeUnitView(unitView);
                    break;
                case viewAdded:
                    unitView = (UnitView) event.getPayload();
                    onCreateUnitView(unitView);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Component add/remove on a unit that already has a view adds or removes the matching adapter;
     * units without a view are ignored, and their component adapters are attached later by the
     * loop at the end of onCreateUnitView.
     */
    final Callable.CP<PayloadEvent> unitManagerEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        @SuppressWarnings("unchecked")
        public void call(PayloadEvent event) {
            UnitManagerEvent eventType = (UnitManagerEvent) event.getType();
            switch (eventType) {
                case unitComponentAdded:
                case unitComponentRemove:
                    AbstractUnitComponent unitComponent = (AbstractUnitComponent) event.getPayload();
                    Unit unit = unitComponent.getUnit();
                    UnitView unitView = unitViewManager.findView(unit);
                    if (unitView != null) {
                        boolean add = eventType == UnitManagerEvent.unitComponentAdded;
                        if (add) {
                            createAdapter(unitView, unitComponent);
                        } else {
                            removeAdapter(unitView, unitComponent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When a rendered object is removed first, its unit view is removed too. The removing flags on
     * both sides stop the loop where view removal fires viewUnbind, which would remove the
     * rendered object again.
     */
    final Callable.CP<RenderedObj<UnitView>> objRemoveCallback = new Callable.CP<RenderedObj<UnitView>>() {
        @Override
        public void call(RenderedObj<UnitView> renderedObj) {
            UnitView unitView = renderedObj.getPayload();
            if (!unitView.removing) {
                unitView.remove();
            }
        }
    };

    /**
     * Each tick re-syncs every movable unit, since moving units can enter or leave the viewport,
     * and creates views for butterflies that pass the filter. Butterfly views are only created
     * here; their removal goes through syncUnitView on viewport changes or updates.
     */
    final Time.Listener timeListener = new Time.Listener() {
        @Override
        public void update(Time time) {
            Array<Movable> movables = unitManager.getComponents(Movable.class);
            for (int i = 0, size = movables.size; i < size; i++) {
                Movable movable = movables.get(i);
                Unit unit = movable.getUnit();
                syncUnitView(unit);
            }

            Array<Butterfly> butterflies = unitManager.getComponents(Butterfly.class);
            for (int i = 0, size = butterflies.size; i < size; i++) {
                Butterfly butterfly = butterflies.get(i);
                Unit unit = butterfly.getUnit();
                if (!unitViewManager.containsView(unit)) {
                    if (unitFilter.accept(unit)) {
                        unitViewManager.createView(unit);
                    }
                }
            }
        }
    };

    /**
     * Reacts to zoo events that move, add or restyle units, or that need the viewport to be
     * centred.
     */
    final Callable.CP<PayloadEvent> eventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent event) {
            ZooEventType eventType = (ZooEventType) event.getType();
            switch (eventType) {
                case buildingMove:
                    BuildingMove buildingMove = (BuildingMove) event.getPayload();
                    // Only the event sent after the move is handled, when the building's bounds
                    // hold the new position.
                    if (buildingMove.after) {
                        Unit unit = buildingMove.building.getUnit();
                        syncUnitView(unit);

                        UnitView unitView = unitViewManager.findView(unit);
                        if (unitView != null) {
                            // invalidate if view exists (might become visible)
                            invalidateUnitView(unitView);
                        }
                    }
                    break;

                case festiveEventActivated:
                case festiveEventFinished:

                case xmasActivated:
                case xmasFinished:

                case easterActivated:
                case easterFinished:

                case scheduledEventActivated:
                case scheduledEventPassivated: {
                    // Deferred to the next model tick rather than run inside event dispatch; every
                    // existing view is removed, then onViewportChange recreates views for accepted
                    // units, so each is rebuilt from scratch through onCreateUnitView.
                    ZooUnitsViewAdapter.this.model.getModel().runNextTime(new Runnable() {
                        @Override
                        public void run() {
                            UnitManager unitManager = unitViewManager.getModel();
                            RegistryView<Unit> units = unitManager.getUnits();
                            for (int i = 0, size = units.size(); i < size; i++) {
                                Unit unit = units.get(i);
                                UnitView unitView = unitViewManager.findView(unit);
                                if (unitView != null) {
                                    unitViewManager.removeView(unitView);
                                }
                            }

                            onViewportChange();
                        }
                    });
                    break;
                }

                case buildingAllocateBegin: {
                    BuildingAllocation alloc = (BuildingAllocation) event.getPayload();
                    RectInt bounds = alloc.bounds;
                    // Projects the allocation's minimum corner into view space for the visibility
                    // test below.
                    unitViewManager.projector.m2v(bounds.x, bounds.y, tmpPoint);

                    boolean shouldCenter = false;
                    // Allocations from these origins always centre the viewport, whether or not
                    // the building is already on screen.
                    switch (alloc.origin.get()) {
                        case CURIOSITY_SHOP:
                        case LABORATORY_BUILD_HABITAT_SETTLE:
                        case SHOP:
                        case REWARD:
                        case WAREHOUSE:
                            shouldCenter = true;
                            break;
                        default:
                    }

                    // Other single allocations skip centring when both the minimum and the maximum
                    // corner project inside the viewport; continuous allocation always centres.
                    if (!shouldCenter && !alloc.continuousAllocation) {
                        if (unitViewManager.window.viewport.contains(tmpPoint)) {
                            unitViewManager.projector.m2v(bounds.getMaxX(), bounds.getMaxY(), tmpPoint);
                            if (unitViewManager.window.viewport.contains(tmpPoint)) {
                                return;
                            }
                        }
                    }

                    ZooView zooView = getModel();
                    ViewportCenterer viewportCenterer = zooView.viewportCenterer;
                    // Centres strictly on the centre of the allocation bounds, using the
                    // continuous-allocation duration and velocity, then offsets the target by the
                    // allocation controller offsets from info.
                    ViewportCentererTarget centererTarget = viewportCenterer.centerToStaticModelPos(null, alloc.bounds.getCenterX(), alloc.bounds.getCenterY(), zooViewApi.info.viewportCenterMaxDurationContinuousAllocation,
                            zooViewApi.info.viewportCenterVelocityContinuousAllocation, CenterViewportScript.CenteringType.STRICT, null, null, true);
                    centererTarget.offsetCenterWidgetX = zooViewApi.info.buildingAllocationControllerCenterOffsetX;
                    centererTarget.offsetCenterWidgetY = zooViewApi.info.buildingAllocationControllerCenterOffsetY;
                    break;
                }
                // Same handling as the unit manager listener for zoo unit components;
                // createAdapter looks for an existing adapter first, so a component reported by
                // both paths gets one adapter.
                case unitComponentAdded: {
                    ZooUnitComponent component = (ZooUnitComponent) event.getPayload();
                    UnitView unitView = unitViewManager.findView(component.getUnit());
                    if (unitView != null) {
                        createAdapter(unitView, component);
                    }
                    break;
                }
                case unitComponentRemove: {
                    ZooUnitComponent component = (ZooUnitComponent) event.getPayload();
                    UnitView unitView = unitViewManager.findView(component.getUnit());
                    if (unitView != null) {
                        removeAdapter(unitView, component);
                    }
                    break;
                }

                // A moved species with a view is invalidated in place; one without a view gets a
                // view only if it now passes the filter.
                case speciesMove:
                    SpeciesMove speciesMove = (SpeciesMove) event.getPayload();
                    Unit unit = speciesMove.speciesBase.getUnit();
                    UnitView unitView = unitViewManager.findView(unit);
                    if (unitView != null) {
                        invalidateUnitView(unitView);
                    } else if (unitFilter.accept(unit)) {
                        unitViewManager.createView(unit);
                    }
                    break;

                // Entering roads mode with no last modified road cell centres on the free
                // bought-sector cell nearest the viewport centre, converted to model coordinates
                // and compared by squared distance. For a centre at (5, 5), free cells (4, 5) and
                // (7, 7) give 1 and 8, so (4, 5) is chosen. minD2 starts at -1 to mark that no
                // cell has been seen; with no free cell the viewport is left as is.
                case zooModeChange:
                    ZooMode mode = (ZooMode) event.getPayload();
                    if (mode == ZooMode.roads) {
                        ZooView zooView = getModel();
                        ViewportCenterer viewportCenterer = zooView.viewportCenterer;
                        ZooCell roadCell = zoo.roads.lastModifiedCell.get();
                        if (roadCell == null) {
                            // center on the free bought sector cell closest to the current viewport center
                            RectFloat viewport = unitViewManager.window.viewport;
                            float vcx = viewport.getCenterX();
                            float vcy = viewport.getCenterY();

                            float mcx = unitViewManager.projector.v2mx(vcx, vcy);
                            float mcy = unitViewManager.projector.v2my(vcx, vcy);

                            ZooCell closestCell = null;
                            float minD2 = -1;
                            for (ZooCell cell : zoo.sectors.iterateBoughtSectors()) {
                                if (cell.getProperty() == null) {
                                    float d2 = (mcx - cell.getX()) * (mcx - cell.getX()) + (mcy - cell.getY()) * (mcy - cell.getY());
                                    if (minD2 < 0 || d2 < minD2) {
                                        minD2 = d2;
                                        closestCell = cell;
                                    }
                                }
                            }
                            if (closestCell != null) {
                                // Zero duration with the continuous-allocation velocity, offset by
                                // the same allocation controller offsets as building allocation.
                                ViewportCentererTarget centererTarget = viewportCenterer.centerToStaticModelPos(null, closestCell.getX(), closestCell.getY(), 0,
                                        zooViewApi.info.viewportCenterVelocityContinuousAllocation, CenterViewportScript.CenteringType.STRICT, null, null, true);
                                centererTarget.offsetCenterWidgetX = zooViewApi.info.buildingAllocationControllerCenterOffsetX;
                                centererTarget.offsetCenterWidgetY = zooViewApi.info.buildingAllocationControllerCenterOffsetY;
                            }
                        }
                    }

                default:
                    break;
            }
        }
    };

    /**
     * Scratch polygon and points used by syncUnitView to test whether a bubble is still on screen.
     */
    private final Polygon tmpPolygon = new Polygon();
    private final PointFloat src = new PointFloat();
    private final PointFloat dst = new PointFloat();

    /**
     * Movable listener callback; only movableCellChange is handled and every other event type is
     * ignored.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void call(Unit unit, MovableEventType eventType) {
        switch (eventType) {
            case movableCellChange:
                invalidateRenderedObj(unit);
                break;
            default:
        }
    }

    /**
     * Marks the unit's rendered object for rebuild; units without a view are ignored.
     */
    @SuppressWarnings("unchecked")
    protected void invalidateRenderedObj(Unit unit) {
        UnitView viewObj = unitViewManager.findView(unit);
        if (viewObj != null) {
            renderedObjManager.get(viewObj).invalidate();
        }
    }

    /**
     * Installs the unit filter on the view manager and a locator that sets each view's transform
     * to a pure translation to the object's model bounds origin.
     */
    @Override
    public void init() {
        super.init();
        unitViewManager.setUnitsFilter(unitFilter);

        unitViewManager.unitLocator = new Callable.CP2<Unit, AffineTransform>() {
            @Override
            public void call(Unit unit, AffineTransform transform) {
                Obj obj = unit.get(Obj.class);
                transform.setToTranslation(obj.bounds.x, obj.bounds.y);
            }
        };
    }

    /**
     * The view manager listener is added before bind so viewAdded events raised while binding
     * reach onCreateUnitView, and the projector is set before bind so the manager has it from the
     * first view onward.
     */
    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);

        unitViewManager.events.addListener(unitViewManagerEventListener);
        parentChildRule.bind(this);

        unitViewManager.projector = projector;
        unitViewManager.bind(unitManager);

        unitViewManager.getModel().events.addListener(unitManagerEventListener);
        unitViewManager.getTime().addListener(timeListener);
        zoo.addEventListener(eventListener);

        // Changes of zoo.started are registered for update, so onUpdate re-syncs every unit once
        // the filter can accept them.
        registerUpdate(model.getZoo().started);
        // start listening
        zoo.movables.getMovableListeners().add(this);
        zoo.butterflies.getMovableListeners().add(this);
    }

    /**
     * Detaches everything attached in onBind, with the rule unbound and zoo events dropped first
     * and super called last.
     */
    @Override
    protected void onUnbind(ZooView model) {
        parentChildRule.unbind();
        // stop listening
        zoo.removeEventListener(eventListener);
        unitViewManager.getTime().removeListener(timeListener);
        unitViewManager.getModel().events.removeListener(unitManagerEventListener);
        unitViewManager.unbind();
        unregisterUpdate(model.getZoo().started);
        zoo.butterflies.getMovableListeners().remove(this);
        zoo.movables.getMovableListeners().remove(this);
        unitViewManager.events.removeListener(unitViewManagerEventListener);
        super.onUnbind(model);
    }

    /**
     * Any registered update, such as zoo.started changing, re-syncs all units as a viewport change
     * would.
     */
    @Override
    protected void onUpdate(ZooView model) {
        super.onUpdate(model);

        onViewportChange();
    }

    /**
     * Runs syncUnitView for every unit known to the bound unit manager; does nothing while the
     * manager is unbound.
     */
    @Override
    protected void onViewportChange() {
        if (unitViewManager.isBound()) {
            UnitManager unitManager = unitViewManager.getModel();
            RegistryView<Unit> units = unitManager.getUnits();
            for (int i = 0, size = units.size(); i < size; i++) {
                Unit unit = units.get(i);
                syncUnitView(unit);
            }
        }
    }

    /**
     * Creates a missing view for an accepted unit, or removes the view of a rejected one. Removal
     * is skipped when any bound bubble adapter of the view has a bound spine skeleton whose
     * bounding polygon has at least one vertex inside the viewport, so a unit scrolled off screen
     * keeps its view while its bubble can still be seen.
     */
    private void syncUnitView(Unit unit) {
        boolean accepted = unitFilter.accept(unit);
        UnitView unitView = unitViewManager.findView(unit);
        if (unitView == null) {
            if (accepted) {
                unitViewManager.createView(unit);
            }
        } else {
            if (!accepted) {
                for (UnitViewAdapter adapter : unitView.adapters) {
                    if (adapter instanceof BubbleViewAdapter) {
                        BubbleViewAdapter bubbleViewAdapter = (BubbleViewAdapter) adapter;
                        BubbleRendererAdapter bubble = bubbleViewAdapter.bubble;

                        if (bubble.isBound()) {
                            if (bubble.spineRenderer.spinePlayer.isBound()) {
                                SpineApi spineApi = getModel().zooViewApi.spineApi;
                                SpineApi.buildBoundingPolygon(bubble.spineRenderer.spinePlayer.state.skeleton, tmpPolygon);
                                // Vertices are read from offset up to offset plus length in the
                                // polygon's coordinate arrays.
                                for (int i = tmpPolygon.offset, size = tmpPolygon.offset + tmpPolygon.length; i < size; i++) {
                                    src.set(tmpPolygon.vx[i], tmpPolygon.vy[i]);
                                    // Each vertex goes through the spine renderer's preTransform
                                    // and then its transform to reach view space before the
                                    // viewport test; src is reused as the input of the second
                                    // step.
                                    bubble.spineRenderer.preTransform.transform(src, dst);
                                    src.set(dst);
                                    bubble.spineRenderer.transform.transform(src, dst);
                                    if (window.viewport.contains(dst)) {
                                        // do not remove. It has bubble that is visible on screen
                                        return;
                                    }
                                }

                            }
                        }
                    }
                }

                unitViewManager.removeView(unitView);
            }
        }
    }

    /**
     * Resolves the adapter class for the component; components with no mapped class return null.
     * An existing adapter of that class is returned as is, so repeated add events never attach a
     * second one.
     */
    UnitViewAdapter createAdapter(UnitView unitView, AbstractUnitComponent component) {
        Class<? extends UnitViewAdapter> adapterType = ZooUnitComponentAdapterType.resolveAdapterType(component);
        UnitViewAdapter adapter = null;
        if (adapterType != null) {
            adapter = unitView.findAdapter(adapterType);
            if (adapter == null) {
                adapter = unitView.addAdapter(adapterType);
            }
        }
        return adapter;
    }

    /**
     * Removes the adapter mapped to the component's type if the view has one; unmapped components
     * and views without that adapter are left unchanged.
     */
    UnitViewAdapter removeAdapter(UnitView unitView, AbstractUnitComponent component) {
        Class<? extends UnitViewAdapter> adapterType = ZooUnitComponentAdapterType.resolveAdapterType(component);
        UnitViewAdapter adapter = null;
        if (adapterType != null) {
            adapter = unitView.findAdapter(adapterType);
            if (adapter != null) {
                unitView.removeAdapter(adapter);
            }
        }
        return null;
    }

    /**
     * Registers a rendered object for the new view, with obj.bounds and unitViewRenderer, fills
     * the view bounds, and links removal back to the view. Every view gets ObjViewAdapter, then
     * adapters chosen by object type, then the parent/child rule sees it, and last one adapter per
     * present component type.
     */
    @SuppressWarnings("unchecked")
    void onCreateUnitView(UnitView unitView) {
        Unit unit = unitView.getModel();
        Obj obj = unit.get(Obj.class);
        RenderedObj renderedObj = renderedObjManager.add(null, RenderedObjType.UNIT_VIEW, unitView, obj.bounds, unitViewRenderer);

        initViewBounds(obj);

        renderedObj.removeCallback = objRemoveCallback;
        unitView.addAdapter(ObjViewAdapter.class);
        switch (obj.type) {
            case SPECIES:
                if (unit.containsComponent(Species.class)) {
                    unitView.addAdapter(SpeciesViewAdapter.class);
                }
                // A baby species gets BabySpeciesViewAdapter, and AquaSpeciesViewAdapter only when
                // it is not a baby.
                if (unit.containsComponent(BabySpecies.class)) {
                    unitView.addAdapter(BabySpeciesViewAdapter.class);
                } else {
                    if (unit.containsComponent(AquaSpecies.class)) {
                        unitView.addAdapter(AquaSpeciesViewAdapter.class);
                    }
                }
                break;

            case BUILDING: {
                BuildingType buildingType = unit.get(Building.class).info.type;
                // The building adapter class depends on building type, unit id and whether the zoo
                // is being visited; a null result adds none, and office buildings also get
                // OfficeBuildingViewAdapter.
                Class<? extends UnitViewAdapter> buildingViewAdapter = zooViewApi.getBuildingViewAdapter(buildingType, unit.getId(), zoo.isVisiting());
                if (buildingViewAdapter != null) {
                    unitView.addAdapter(buildingViewAdapter);
                }
                if (buildingType.office) {
                    unitView.addAdapter(OfficeBuildingViewAdapter.class);
                }
                break;
            }
            case BUS: {
                unitView.addAdapter(BusViewAdapter.class);
                break;
            }
            // A generic object gets GenericObjViewAdapter only when its info is visitor info.
            case GENERIC:
                unit = unitView.getModel();
                Obj componentObj = unit.find(Obj.class);
                if (componentObj != null) {
                    if (componentObj.info instanceof VisitorInfo) {
                        unitView.addAdapter(GenericObjViewAdapter.class);
                    }
                }
                break;

            case VISITOR: {
                Visitor visitor = unit.find(Visitor.class);
                if (visitor != null) {
                    unitView.addAdapter(VisitorViewAdapter.class);
                }
                break;
            }
            case VIP_VISITOR: {
                VipVisitor vipVisitor = unit.find(VipVisitor.class);
                if (vipVisitor != null) {
                    unitView.addAdapter(VipVisitorViewAdapter.class);
                }
                break;
            }

            case QUESTION: {
                unitView.addAdapter(QuestionViewAdapter.class);
                unitView.addAdapter(QuestionDialogViewAdapter.class);
                break;
            }
            case REQUEST: {
                unitView.addAdapter(RequestViewAdapter.class);
                break;
            }
            default:
        }

        parentChildRule.unitViewAdded(unitView, renderedObj);

        // Walks every mapped adapter type and attaches adapters for components the unit already
        // has, since components present before the view existed produced no add event for it.
        for (ZooUnitComponentAdapterType adapterType : ZooUnitComponentAdapterType.values()) {
            ZooUnitComponent component = unit.find(adapterType.componentType);
            if (component != null) {
                createAdapter(unitView, component);
            }
        }
    }

    /**
     * Removes the view's rendered object unless it is already being removed, which is the case
     * when objRemoveCallback started the removal.
     */
    void onDisposeUnitView(UnitView unitView) {
        RenderedObj<UnitView> renderedObj = renderedObjManager.get(unitView);
        if (!renderedObj.removing) {
            renderedObj.remove();
        }
    }

    /**
     * Lets the parent/child rule see the view again before the rendered object is invalidated, so
     * the rebuilt object uses the rule's current result.
     */
    void invalidateUnitView(UnitView unitView) {
        RenderedObj<UnitView>renderedObj = renderedObjManager.get(unitView);
        parentChildRule.unitViewAdded(unitView, renderedObj);
        renderedObj.invalidate();
    }
}
