/*
 * Drives the zoo screen's interaction mode and the controller or dialog that goes with it, while
 * bound to a ZooView. onBind caches parts of the zoo model, registers this as the zoo's event
 * listener, and hooks holder listeners so that setting a building or species allocation origin, an
 * obstacle or a road type switches the mode, and clearing it switches back. setZooMode is the
 * central path: it closes the previous mode's dialog and controller, asks detectZooModePopupType
 * for a model and PopupType, then shows either an AbstractZooController through setController or a
 * plain dialog. Zoo events arriving in call, building taps, price checks and purchase or
 * confirmation requests all end in mode changes or dialogs. Christmas, festive and Easter
 * controllers are created and dropped as their event states change, and onUnbind undoes all of
 * this in reverse.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.buildings.AttractionSelection;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.buildings.components.ShellBuilding;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.UnitSelection;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjs;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateShip;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shell.ShellState;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWishes;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.debug.ZooControllerHtmlAdapter;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.audio.ZooAudioAdapter;
import com.cm.gfarm.input.ZooInputManager;
import com.cm.gfarm.missingresource.MissingFragmentsResources;
import com.cm.gfarm.ui.components.PlayerViewMap;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.aquarium.SeaBabyPopup;
import com.cm.gfarm.ui.components.beauty.BeautyCountView;
import com.cm.gfarm.ui.components.buildings.AttractionView;
import com.cm.gfarm.ui.components.buildings.ConstructionInProgressView;
import com.cm.gfarm.ui.components.buildings.EasterTeapartyView;
import com.cm.gfarm.ui.components.buildings.FountainView;
import com.cm.gfarm.ui.components.buildings.HabitatResetUpgradePopup;
import com.cm.gfarm.ui.components.buildings.HabitatView;
import com.cm.gfarm.ui.components.buildings.SellBuildingView;
import com.cm.gfarm.ui.components.christmas.ChristmasMissing;
import com.cm.gfarm.ui.components.christmas.XmasEventController;
import com.cm.gfarm.ui.components.dialogs.ButterfliesMissing;
import com.cm.gfarm.ui.components.dialogs.EasterInsufficientResourceDialog;
import com.cm.gfarm.ui.components.dialogs.GuideVipRewardDialog;
import com.cm.gfarm.ui.components.dialogs.InsufficientResourceDialog;
import com.cm.gfarm.ui.components.dialogs.ScubaDiverInfo;
import com.cm.gfarm.ui.components.dialogs.ShellHelpDialog;
import com.cm.gfarm.ui.components.diver.DiverRewardView;
import com.cm.gfarm.ui.components.easter.EasterEventController;
import com.cm.gfarm.ui.components.events.EventControllerType;
import com.cm.gfarm.ui.components.events.common.EventController;
import com.cm.gfarm.ui.components.events.festive.FestiveEventController;
import com.cm.gfarm.ui.components.events.festive.FestiveEventNotObjectView;
import com.cm.gfarm.ui.components.friends.FriendRemoveConfirmView;
import com.cm.gfarm.ui.components.pirates.PiratesShipView;
import com.cm.gfarm.ui.components.purchase.PurchaseView;
import com.cm.gfarm.ui.components.purchase.ResourcePurchaseView;
import com.cm.gfarm.ui.components.requests.RequestView;
import com.cm.gfarm.ui.components.shell.ShellView;
import com.cm.gfarm.ui.components.species.LibrarySpeciesSetFreeView;
import com.cm.gfarm.ui.components.species.SpeciesSettleOutConfirmationView;
import com.cm.gfarm.ui.components.toast.PopupItemsToastAdapter;
import com.cm.gfarm.ui.components.toast.ZooBuildingsToastAdapter;
import com.cm.gfarm.ui.components.toast.ZooLabsToastAdapter;
import com.cm.gfarm.ui.components.toast.ZooToastAdapter;
import com.cm.gfarm.ui.components.visit.VisitingZooView;
import com.cm.gfarm.ui.components.warehouse.SellWarehouseBuildingView;
import com.cm.gfarm.ui.layout.ZooLayoutDecorator;
import com.cm.gfarm.ui.screens.PlayerZooScreen;

import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable.CP;
import lorvario.util.lang.Callable.CP2;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryView;

/**
 * Implements CP<PayloadEvent> so it can be added as a zoo event listener in onBind. Every zoo
 * event then arrives in call and is turned into a mode change or a dialog.
 */
@Bean(singleton = true)
public class ZooControllerManager extends BindableImpl<ZooView> implements CP<PayloadEvent> {

    @Autowired
    public ZooAudioAdapter audioAdapter;

    /**
     * Cached from zoo.buildings in onBind and nulled in onUnbind. Its origin holder drives
     * buildingAllocationListener, and detectZooModePopupType uses it as the controller model.
     */
    public BuildingAllocation buildingAllocation;

    @Autowired
    public ZooBuildingsToastAdapter buildingsToastAdapter;

    /**
     * Optional. When present, init registers the HTML debug adapter for this manager under
     * "zoo-controller".
     */
    @Autowired(required = false)
    public DebugApi debugApi;

    public ZooDebugSettings debugSettings;

    /**
     * Every dialog shown by this class goes through this adapter. cancelAllDialogs null-checks it
     * before cancelling pending dialogs.
     */
    @Autowired
    @Bind
    public ZooDialogsAdapter dialogs;

    /**
     * Non-null only while the Easter event state is running, winning or finished.
     * easterStateListener, clear and onUnbind are where it is created or released.
     */
    private EasterEventController easterEventController;

    /**
     * Resolved from the event that is current at bind time and again on each eventActivated. It is
     * unbound on eventPassivate only when its model is the passivated event.
     */
    private EventController<? extends AbstractRegularEvent<?>> eventController;

    @Autowired
    public GdxContextGame game;

    @Autowired
    public ZooInputManager inputManager;

    @Autowired
    public ZooLabsToastAdapter labsToastAdapter;

    @Autowired
    public ZooLayoutDecorator layoutDecorator;

    @Autowired
    public LocalApi localApi;

    /**
     * Its model holder drives obstacleSelectionListener, and it is the model for the
     * obstacleInteract controller.
     */
    public ObstacleSelection obstacleSelection;

    @Autowired
    public Player player;

    @Autowired
    public PoolApi poolApi;

    @Autowired
    public PopupItemsToastAdapter popupsItemsToastAdapter;

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    @Autowired
    public ScreenApi screenApi;

    /**
     * Its origin holder drives speciesAllocationListener. detectZooModePopupType reads that origin
     * to pick the species controller type.
     */
    public SpeciesAllocation speciesAllocation;

    /**
     * Taken from the bound view's unitViewManager and handed to timeTaskManager in onBind. Delayed
     * view disposals in setController run against this time.
     */
    public Time time;

    @Autowired
    public TimeTaskManager timeTaskManager;

    @Autowired
    public ZooToastAdapter toastAdapter;

    public UnitManager unitManager;

    /**
     * Bound to zoo.festiveEvent whenever that event reports isActive; see valentineStateListener.
     */
    private FestiveEventController valentineEventController;

    @Autowired
    public GdxViewApi viewApi;

    private XmasEventController xmasEventController;

    /**
     * Set only while bound. Most methods dereference it without a check, so they must not be
     * called before onBind or after onUnbind.
     */
    public Zoo zoo;

    @Autowired
    public ZooApi zooApi;

    /**
     * The dialog shown for the current mode when the mode's popup class is not an
     * AbstractZooController. setZooMode closes it on every real mode change, and
     * dialogViewStateListener watches its state.
     */
    DialogView zooModeView;

    @Autowired
    public ZooViewApi zooViewApi;

    public final Randomizer randomizer = new Randomizer();

    /**
     * Holds at most one active controller. setController replaces it, and setZooMode discards it
     * before a new mode is applied.
     */
    public final Holder<AbstractZooController<?>> controller = Holder.Impl.create();

    /**
     * A non-null species origin enters speciesAllocation mode. A null origin leaves that mode only
     * if it is still the current one, through resetZooMode.
     */
    final HolderListener<SpeciesOrigin> speciesAllocationListener = new HolderListener.Adapter<SpeciesOrigin>() {
        @Override
        public void afterSet(HolderView<SpeciesOrigin> holder, SpeciesOrigin newValue, SpeciesOrigin oldValue) {
            if (newValue != null) {
                setZooMode(ZooMode.speciesAllocation);
            } else {
                resetZooMode(ZooMode.speciesAllocation);
            }
        }
    };

    /**
     * Same pattern as the species listener, driven by the building allocation origin.
     */
    final HolderListener<BuildingOrigin> buildingAllocationListener = new HolderListener.Adapter<BuildingOrigin>() {
        @Override
        public void afterSet(HolderView<BuildingOrigin> holder, BuildingOrigin newValue, BuildingOrigin oldValue) {
            if (newValue != null) {
                setZooMode(ZooMode.buildingAllocation);
            } else {
                resetZooMode(ZooMode.buildingAllocation);
            }
        }
    };

    /**
     * While disableFocus is set on the selection, changing the selected obstacle leaves the zoo
     * mode as it is.
     */
    final HolderListener<Obstacle> obstacleSelectionListener = new HolderListener.Adapter<Obstacle>() {
        @Override
        public void afterSet(HolderView<Obstacle> holder, Obstacle newValue, Obstacle oldValue) {
            if (!obstacleSelection.disableFocus) {
                if (newValue != null) {
                    setZooMode(ZooMode.obstacleInteract);
                } else {
                    resetZooMode(ZooMode.obstacleInteract);
                }
            }
        }
    };

    /**
     * Picking a road type enters roads mode. Clearing it, as onUnbind does after removing this
     * listener, leaves roads mode.
     */
    final HolderListener<RoadTypeInfo> selectedRoadListener = new HolderListener.Adapter<RoadTypeInfo>() {
        @Override
        public void afterSet(HolderView<RoadTypeInfo> holder, RoadTypeInfo newValue, RoadTypeInfo oldValue) {
            if (newValue != null) {
                setZooMode(ZooMode.roads);
            } else {
                resetZooMode(ZooMode.roads);
            }
        }
    };

    /**
     * Starts at DEFAULT and is set to null in onUnbind. resetNonFullScreenZooMode tolerates that
     * null.
     */
    public final Holder<ZooMode> zooMode = Holder.Impl.create(ZooMode.DEFAULT);

    /**
     * Attached only to zooModeView. When that dialog starts hiding, the mode falls back to
     * visiting or DEFAULT. Every state change re-evaluates zoo visibility, because
     * updateZooVisible depends on whether the dialog is SHOWN. The zoo check covers state changes
     * that arrive after unbind.
     */
    final HolderListener<DialogState> dialogViewStateListener = new HolderListener.Adapter<DialogState>() {
        @Override
        public void afterSet(HolderView<DialogState> holder, DialogState newValue, DialogState oldValue) {
            if (zoo != null) {
                if (newValue == DialogState.HIDING) {
                    setZooMode(zoo.isVisiting() ? ZooMode.visiting : ZooMode.DEFAULT);
                }
                updateZooVisible();
            }
        }
    };
    
    /**
     * Re-entrancy guard for setZooMode. A setZooMode call made while a switch is running is
     * dropped, for example one fired by a holder listener when the previous controller is
     * discarded or when dialogs are hidden. Only the outer mode wins.
     */
    public boolean setZooModeInProgress = false;

    /**
     * One reused instance. Each detectZooModePopupType call overwrites both of its fields, so
     * setZooMode must read them before the next detection.
     */
    private final ZooModeDetectionTarget zooModeDetectionTarget = new ZooModeDetectionTarget();

    /**
     * Any state change first releases the current Christmas controller. A fresh one is fetched
     * from the context and bound to zoo.xmas only when the new state is running.
     */
    public HolderListener<ZooEventState> xmasStateListener = new HolderListener.Adapter<ZooEventState>() {
        @Override
        public void afterSet(HolderView<ZooEventState> holder, ZooEventState newValue, ZooEventState oldValue) {
            if (xmasEventController != null) {
                xmasEventController.unbindSafe();
                xmasEventController = null;
            }
            if (newValue == ZooEventState.running) {
                xmasEventController = context.getBean(XmasEventController.class);
                xmasEventController.bind(zoo.xmas);
            }
        }
    };

    /**
     * Ignores the new state value and asks zoo.festiveEvent.isActive directly. A controller exists
     * after any state change only if the event reports itself active.
     */
    public HolderListener<ZooEventState> valentineStateListener = new HolderListener.Adapter<ZooEventState>() {
        @Override
        public void afterSet(HolderView<ZooEventState> holder, ZooEventState newValue, ZooEventState oldValue) {
            if (valentineEventController != null) {
                valentineEventController.unbindSafe();
                valentineEventController = null;
            }
            if (zoo.festiveEvent.isActive()) {
                valentineEventController = context.getBean(FestiveEventController.class);
                valentineEventController.bind(zoo.festiveEvent);
            }
        }
    };

    /**
     * Besides swapping the controller, this keeps the Easter HUD button in step. The button is
     * removed when the old controller goes and updated when a new one is bound. It needs
     * PlayerZooView.CURRENT_INSTANCE to exist whenever the state changes.
     */
    public HolderListener<ZooEventState> easterStateListener = new HolderListener.Adapter<ZooEventState>() {
        @Override
        public void afterSet(HolderView<ZooEventState> holder, ZooEventState newValue, ZooEventState oldValue) {
            if (easterEventController != null) {
                easterEventController.unbindSafe();
                easterEventController = null;
                PlayerZooView.CURRENT_INSTANCE.removeEasterButton();
            }
            if (newValue == ZooEventState.running ||
                    newValue == ZooEventState.winning ||
                    newValue == ZooEventState.finished) {
                easterEventController = context.getBean(EasterEventController.class);
                easterEventController.bind(zoo.easter);
                PlayerZooView.CURRENT_INSTANCE.updateEasterHudButton(false);
            }
        }
    };

    /**
     * After the base init, hooks this manager into the debug HTML adapters if a DebugApi bean
     * exists.
     */
    @Override
    public void init() {
        super.init();
        if (this.debugApi != null) {
            this.debugApi.addAdapter(ZooControllerHtmlAdapter.class, this, "zoo-controller");
        }
    }

    /**
     * Order matters. References are cached first because the listeners and adapters read them.
     * Then listeners are registered, time tasks and adapters are bound to this manager, the event
     * controllers are resolved, and the initial mode is set last. That way the first zooModeChange
     * event reaches adapters that are already bound.
     */
    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);

        this.zoo = model.getModel();
        this.unitManager = zoo.unitManager;
        this.debugSettings = zoo.debugSettings;
        this.time = model.unitViewManager.getTime();
        this.buildingAllocation = zoo.buildings.buildingAllocation;
        this.speciesAllocation = zoo.habitats.getSpeciesAllocation();
        this.obstacleSelection = zoo.obstacles.obstacleSelection;

        zoo.addEventListener(this);
        buildingAllocation.origin.addListener(buildingAllocationListener);
        speciesAllocation.origin.addListener(speciesAllocationListener);
        obstacleSelection.getModelHolder().addListener(obstacleSelectionListener);
        zoo.roads.selectedRoadType.addListener(selectedRoadListener);

        // Binds the task manager to the zoo view's time, so tasks added in setController are run
        // by that clock.
        timeTaskManager.bind(time);

        this.inputManager.bind(this);
        this.audioAdapter.bind(this);
        this.toastAdapter.bind(this);
        this.buildingsToastAdapter.bind(this);
        this.labsToastAdapter.bind(this);
        
        // Only the event already current at bind time is handled here. Events activated later
        // reach call as eventActivated.
        AbstractRegularEvent<?> currentEvent = zoo.events.currentEvent.get();
        if (currentEvent != null) {
            eventController = EventControllerType.resolve(currentEvent, game.context);
        }

        // Registered with the extra true argument, as are the festive and Easter listeners below.
        zoo.xmas.eventState.addListener(xmasStateListener, true);
        zoo.festiveEvent.eventState.addListener(valentineStateListener, true);
        zoo.easter.eventState.addListener(easterStateListener, true);
        setInitialZooMode();
    }

    /**
     * A visited zoo starts in visiting mode and the player's own zoo in DEFAULT. If the mode
     * already matches, setZooMode makes no change.
     */
    private void setInitialZooMode() {
        if (zoo.isVisiting()) {
            setZooMode(ZooMode.visiting);
        } else {
            setZooMode(ZooMode.DEFAULT);
        }
    }

    /**
     * Tears down dialogs, the active controller and all event controllers, but keeps the zoo
     * references and listeners, so the manager stays bound. setController(null, null) unbinds the
     * current controller without creating another, provided a PlayerZooView exists.
     */
    public void clear() {
        cancelAllDialogs(true);
        clearDialogsCache();
        setController(null, null);
        if (eventController != null) {
            eventController.unbindSafe();
            eventController = null;
        }
        if (xmasEventController != null) {
            xmasEventController.unbindSafe();
            xmasEventController = null;
        }
        if (valentineEventController != null) {
            valentineEventController.unbindSafe();
            valentineEventController = null;
        }
        if (easterEventController != null) {
            easterEventController.unbindSafe();
            easterEventController = null;
        }
    }

    /**
     * Reverses onBind. Dialogs are cancelled and the mode is returned to DEFAULT while zoo is
     * still set, because setZooMode reads it and fires a zoo event. Pending time tasks are run
     * before the task manager is unbound. References are nulled just before the base unbind.
     */
    @Override
    protected void onUnbind(ZooView model) {
        cancelAllDialogs(true);
        if (!isDefaultMode()) {
            setZooMode(ZooMode.DEFAULT);
        }
        // Runs queued tasks now, such as delayed view removals from setController, instead of
        // losing them when the task manager is unbound below.
        timeTaskManager.runAll();

        if (eventController != null) {
            eventController.unbindSafe();
            eventController = null;
        }

        // From here on zooMode is null until the next bind calls setInitialZooMode.
        zooMode.setNull();
        inputManager.unbind();
        audioAdapter.unbind();
        toastAdapter.unbind();
        buildingsToastAdapter.unbind();
        timeTaskManager.unbind();
        labsToastAdapter.unbind();
        
        zoo.removeEventListener(this);
        buildingAllocation.origin.removeListener(buildingAllocationListener);
        speciesAllocation.origin.removeListener(speciesAllocationListener);
        obstacleSelection.getModelHolder().removeListener(obstacleSelectionListener);
        zoo.roads.selectedRoadType.removeListener(selectedRoadListener);
        // Cleared after its listener was removed, so dropping the road selection does not call
        // back into resetZooMode on a half-unbound manager.
        zoo.roads.selectedRoadType.setNull();

        zoo.easter.eventState.removeListener(easterStateListener);
        zoo.festiveEvent.eventState.removeListener(valentineStateListener);
        zoo.xmas.eventState.removeListener(xmasStateListener);
        if (xmasEventController != null) {
            xmasEventController.unbindSafe();
            xmasEventController = null;
        }
        if (valentineEventController != null) {
            valentineEventController.unbindSafe();
            valentineEventController = null;
        }
        if (easterEventController != null) {
            easterEventController.unbindSafe();
            easterEventController = null;
        }

        // After this, any method that dereferences zoo, time or the cached selections must wait
        // for the next onBind.
        time = null;
        zoo = null;
        unitManager = null;
        buildingAllocation = null;
        obstacleSelection = null;
        speciesAllocation = null;

        super.onUnbind(model);
    }

    /**
     * Handles a tap on a building. A gate also opens the zoo gate, whatever the mode. In a
     * non-default mode only obstacleInteract is left, and any other mode refuses with false.
     * Buildings under construction or upgrade show progress, and completed ones are opened.
     * Otherwise a ready profit is collected, or a type-specific view or mode is shown. Profit
     * collection and the cases that break out of the type switch reach the final return false,
     * even when they showed something.
     */
    public boolean setBuildingController(Building building) {
        if (building.info.type == BuildingType.GATE) {
            building.getZoo().buildings.openZooGate();
        }
        if (!isDefaultMode()) {
            if (zooMode.is(ZooMode.obstacleInteract)) {
                setZooMode(ZooMode.DEFAULT);
            } else {
                return false;
            }
        }
        // States other than these four skip to the profit and type handling below.
        switch (building.state.get()) {
        case BUILDING:
        case UPGRADING: {
            BuildingSelection buildingSelection = building.select();
            if (buildingSelection != null) {
                dialogs.showDialog(buildingSelection, ConstructionInProgressView.class, 
                        PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
            }
            // Returns true even when select returned null and no dialog was shown.
            return true;
        }
        case COMPLETED:
        case UPGRADED:
            building.open();
            return true;
        }

        // A ready profit takes precedence. For example, tapping an attraction with a completed
        // profit collects it instead of opening AttractionView.
        Profit profit = building.findProfit();
        if (profit != null && profit.isCompleted()) {
            profit.collect();
        } else {
            switch (building.info.type) {
            case ATTRACTION:
            case MALL:
                Attraction attraction = building.get(Attraction.class);
                AttractionSelection attractionSelection = attraction.building.buildings.selectAttraction(attraction);
                dialogs.showDialog(attractionSelection, AttractionView.class, 
                        PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                return true;
            case BOX_OFFICE:
                setZooMode(ZooMode.boxOffice);
                return true;
            case CURIOSITY_SHOP:
                setZooMode(ZooMode.curiosityShop);
                return true;
            case HABITAT:
                Habitat habitat = building.get(Habitat.class);
                HabitatSelection habitatSelection = building.buildings.selectHabitat(habitat);
                dialogs.showDialog(habitatSelection, HabitatView.class, 
                        PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                return true;
            case INFO:
                setZooMode(ZooMode.assistant);
                return true;
            case SHELL:
                float gotoActionTime = zoo.quests.gotoActionTime;
                // The shell view opens only if no goto action was recorded (NaN), or at least 2
                // time units passed since it, or the shell is being watered. Example:
                // gotoActionTime 10.0 and time 11.5 gives 1.5, under 2, so without watering no
                // dialog is shown.
                if (Float.isNaN(gotoActionTime) || zoo.time.getTime() - gotoActionTime >= 2 || zoo.shell.shellState.is(ShellState.watering)) {
                    ShellBuilding shellBuilding = building.get(ShellBuilding.class);
                    dialogs.showDialog(shellBuilding.shell, ShellView.class, 
                            PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                }
                break;
            case FOUNTAIN:

                Fountain fountain = building.get(Fountain.class);
                dialogs.showDialog(fountain, FountainView.class, 
                        PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                break;

            case LAB:
                setZooMode(ZooMode.lab);
                return true;
            case LIB:
                setZooMode(ZooMode.lib);
                break;
            case OFFICE:
                setZooMode(ZooMode.achievs);
                return true;
            // Obstacle buildings are not handled here, and false tells the caller the tap was not
            // taken.
            case OBSTACLE:
                return false;
            case SECTOR_ICON:
                zoo.sectors.selectContainingSector(building.bounds);
                break;
            case WAREHOUSE:
                setZooMode(ZooMode.warehouse);
                break;
            case BUS_STOP:
                setZooMode(ZooMode.busStop);
                return true;
            case SCUBA_POOL:
                setZooMode(ZooMode.diverMission);
                return true;
            case PIRATE_SHIP:
                PirateShip pirateShip = building.get(PirateShip.class);
                dialogs.showDialog(pirateShip, PiratesShipView.class, 
                        PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                break;
            case EASTER_TABLE:
                // The tea party view opens only while the table is active or egg shells are being
                // generated. The Easter building is selected first so the view is shown for the
                // selected building.
                if (zoo.easter.isTableActive() || zoo.easter.easterProfit.isEggsShellGeneration()) {
                    zoo.buildings.selectBuilding(zoo.easter.getBuilding());
                    dialogs.showDialog(zoo.buildings.getSelectedBuilding(), EasterTeapartyView.class, 
                            PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                }
                break;
            default:
            }
        }
        return false;
    }

    /**
     * Refuses while dialogs are open, as the dialog manager reports for these flags. In
     * obstacleInteract mode, tapping a different obstacle first returns to DEFAULT. Tapping the
     * same obstacle again, or any tap in another non-default mode, returns false.
     */
    public boolean setObstacleController(Obstacle obstacle) {
        if (screenApi.dialogs().hasDialogs(true, true, true, null)) {
            return false;
        }
        if (!isDefaultMode()) {
            if (zooMode.is(ZooMode.obstacleInteract) && obstacleSelection.getModel() != obstacle) {
                setZooMode(ZooMode.DEFAULT);
            } else {
                return false;
            }
        }

        obstacle.select();
        return true;
    }

    /**
     * Uses the ordinary dialogs group. Without a current PlayerZooView it returns null and leaves
     * the active controller in place.
     */
    public <M, C extends AbstractZooController<M>> C setController(Class<C> controllerType, M model) {
        if (PlayerZooView.CURRENT_INSTANCE == null) {
            return null;
        }
        return setController(controllerType, model, PlayerZooView.CURRENT_INSTANCE.dialogsGroup);
    }

    /**
     * Unchecked bridge that lets setZooMode pass a view class known only at runtime to the generic
     * setController.
     */
    private <M, C extends AbstractZooController<M>> C setControllerTypeUnsafe(
            Class<? extends ModelAwareGdxView<?>> viewType, M model, Group group) {
        return setController((Class<C>) viewType, model, group);
    }

    /**
     * Replaces the active controller with a new view of viewType bound to model, or with none when
     * viewType is null. The old view is hidden and unbound. Its actor removal and disposal are
     * delayed by the dialog fade time if a task manager is bound, otherwise they happen at once.
     * Managed dialogs still open are then closed. The new controller gets its manager, input, zoo
     * and view references before bind, so bind can use them.
     */
    public <M, C extends AbstractZooController<M>> C setController(Class<C> viewType, M model, final Group group) {
        final AbstractZooController<?> active = controller.get();
        if (log.isDebugEnabled()) {
            log.debugMethod("type", viewType, "active", active == null ? null : active.getClass().getSimpleName());
        }
        if (active != null) {
            // Cleared before the unbind below: a controller that the unbind sets (MaintenanceView
            // restores its zoo mode, whose visit panel is one) stays, and the old one is not discarded twice.
            controller.set(null);
            final Actor view = active.getView();
            if (view != null) {
                if (timeTaskManager == null) {
                    view.remove();
                    if (viewApi != null) {
                        viewApi.disposeView(active);
                    }
                } else {
                    // Example: a dialogFadeTime of 0.3 keeps the old actor on stage for 0.3 time
                    // units so its hide can play. VisitingZooView, or a game without info, gets 0.
                    float delay = game == null || game.info == null ? 0 : game.info.dialogFadeTime;
                    if (active instanceof VisitingZooView) {
                        delay = 0;
                    }
                    timeTaskManager.addAfter(new Runnable() {
                        public void run() {
                            if (log.isDebugEnabled()) {
                                log.debug("disposeView: %s", active.getClass());
                            }
                            view.remove();
                            viewApi.disposeView(active);
                        }
                    }, delay);
                }
            }
            if (viewApi != null) {
                viewApi.showView(active, false);
            }
            active.unbind();
        }

        // close managed dialogs that are still open
        {
            Screen screen = screenApi == null ? null : screenApi.getScreen();
            if (screen != null) {
                RegistryView<DialogView<?, ?>> dialogViews = screen.dialogViews;
                // Walks from the last index down, so if close removes an entry from the registry,
                // the indexes still to visit are unaffected. Views listed in PlayerViewMap are
                // skipped by isManaged.
                for (int i = dialogViews.size() - 1; i >= 0; i--) {
                    DialogView<?, ?> item = dialogViews.get(i);
                    if (isManaged(item)) {
                        item.close();
                    }
                }
            }
        }

        C newController = null;

        if (viewType != null) {
            ZooView zooView = getModel();

            newController = viewApi.createView(viewType);

            // These fields are assigned before bind because the controller reads them while
            // binding.
            newController.manager = this;
            newController.inputManager = inputManager;
            newController.zoo = zoo;

            newController.zooView = zooView;
            newController.unitViewManager = zooView.unitViewManager;
            newController.bind(model);

            Actor view = newController.getView();
            if (view != null) {
                group.addActor(view);
            }
            viewApi.showView(newController, true);
        }

        // With a null viewType the holder stays null, since it was already cleared above.
        if (newController != null) {
            controller.set(newController);
        }
        
        return newController;
    }

    /**
     * Selling a fully upgraded habitat first asks to confirm losing the upgrade. A refusal leaves
     * the building untouched, and acceptance continues to the sell dialog.
     */
    public void onBuildingSell(final Building building) {
        Habitat habitat = building.findHabitat();
        if (habitat != null && habitat.isFullyUpgraded()) {
            confirmResetHabitatUpgrade(building, new CP<Boolean>() {
                @Override
                public void call(Boolean confirm) {
                    if (!confirm) {
                        return;
                    }
                    onBuildingSellInternal(building);
                }
            });
        } else {
            onBuildingSellInternal(building);
        }
    }

    /**
     * select may return null, in which case no sell dialog appears.
     */
    private void onBuildingSellInternal(final Building building) {
        BuildingSelection buildingSelection = building.select();
        if (buildingSelection != null) {
            dialogs.showDialog(buildingSelection, SellBuildingView.class);
        }
    }

    /**
     * Resolves the Building component from the selected unit, starts the sell flow, then hides the
     * dialog that contains the selection view.
     */
    public void onBuildingSell(UnitSelectionView<? extends UnitSelection> selectionView) {
        Building building = selectionView.getModel().getModel().get(Building.class);
        onBuildingSell(building);
        selectionView.hideParentDialog();
    }

    /**
     * The price is evaluated before the dialog opens, so the view shows the current sell price.
     */
    public void onSellWarehouseBuilding(WarehouseSlot warehouseSlot) {
        warehouseSlot.evalSellPrice();
        dialogs.showDialog(warehouseSlot, SellWarehouseBuildingView.class);
    }

    /**
     * Wraps the caller's callback so the dialog hides right after it runs. The baby flag and
     * callback are set on the view after showDialog returns, so they are in place before the user
     * can answer.
     */
    public void confirmSellLibrarySpecies(LibrarySpecies librarySpecies, boolean isBaby, final CP<Boolean> callback) {
        DialogView<LibrarySpecies, LibrarySpeciesSetFreeView> viewWrap =
                dialogs.showDialog(librarySpecies, LibrarySpeciesSetFreeView.class);
        final CP<Boolean> overridenCallback = new CP<Boolean>() {
            @Override
            public void call(Boolean val) {
                callback.call(val);
                viewWrap.dialog.hide();
            }
        };
        viewWrap.view.baby = isBaby;
        viewWrap.view.callback = overridenCallback;
    }

    public void confirmSellLibrarySpecies(LibrarySpecies librarySpecies, CP<Boolean> callback) {
        confirmSellLibrarySpecies(librarySpecies, false, callback);
    }

    /**
     * The model is passed through untyped. The wrapped callback closes the confirmation dialog
     * after the caller's callback has run.
     */
    public void confirmSettleOutSpecies(final Object cellOrlair, final CP<Boolean> callback) {
        DialogView<Object, SpeciesSettleOutConfirmationView> wrap =
                dialogs.showDialog(cellOrlair, SpeciesSettleOutConfirmationView.class);

        final CP<Boolean> overridenCallback = new CP<Boolean>() {
            @Override
            public void call(Boolean val) {
                callback.call(val);
                wrap.view.hideParentDialog();
            }
        };
        
        wrap.view.callback = overridenCallback;
    }

    /**
     * Unlike the other confirmations, the callback is passed as is, so closing the popup is left
     * to the popup itself.
     */
    public void confirmResetHabitatUpgrade(final Object cellOrlair, final CP<Boolean> callback) {
        HabitatResetUpgradePopup view = dialogs.showDialog(cellOrlair, HabitatResetUpgradePopup.class).view;
        view.callback = callback;
    }
    
    /**
     * Same wrap-then-hide pattern as the other confirmations, for the friend-removal view.
     */
    public void confirmBreakFriendship(final Zoo friendZoo, final CP<Boolean> callback) {
        DialogView<Zoo, FriendRemoveConfirmView> content =
                dialogs.showDialog(friendZoo, FriendRemoveConfirmView.class);
        final CP<Boolean> overridenCallback = new CP<Boolean>() {
            @Override
            public void call(Boolean val) {
                callback.call(val);
                content.view.hideParentDialog();
            }
        };
        content.view.callback = overridenCallback;
    }

    /**
     * Leaves a mode only if it is still current. For example, clearing the species origin while in
     * roads mode keeps roads.
     */
    protected void resetZooMode(ZooMode mode) {
        if (zooMode.is(mode)) {
            setZooMode(ZooMode.DEFAULT);
        }
    }

    /**
     * A switch to a different mode first closes the previous mode's dialog and discards its
     * controller. A fullscreen target also hides every shown dialog. Detection then picks the
     * model and popup, which may rewrite the mode. The holder, multitouch flag and zoo visibility
     * are updated and zooModeChange is fired. Setting the current mode again changes nothing but
     * still rechecks exclusive dialogs. A nested call returns at once.
     */
    public void setZooMode(ZooMode mode) {
        if (setZooModeInProgress) {
            return;
        }
        setZooModeInProgress = true;

        if (!zooMode.is(mode)) {
            if (zooModeView != null) {
                // The listener is removed before closing, so the HIDING state of the old dialog
                // cannot push the mode back to DEFAULT.
                zooModeView.state.removeListener(dialogViewStateListener);
                zooModeView.close();
                zooModeView = null;
            }
            AbstractZooController<?> prevController = controller.get();
            if (prevController != null) {
                prevController.discard();
            }
            if (mode.fullscreen) {
                for (DialogView<?, ?> dialogView : screenApi.getScreen().dialogViews) {
                    if (dialogView.state.is(DialogState.SHOWN)) {
                        dialogView.dialog.hide();
                    }
                }
            }

            // detectZooModePopupType can replace the mode, for example with zoo when no species
            // origin is set. The new value is what gets stored below.
            mode = detectZooModePopupType(mode, zooModeDetectionTarget);
            
            // A null model means the mode has no view. A model without a popup type also shows
            // nothing, as the management case does for an unknown input type.
            if (zooModeDetectionTarget.model != null) {
                if (zooModeDetectionTarget.popupType != null) {
                    Class<? extends ModelAwareGdxView<?>> viewType =
                            (Class<? extends ModelAwareGdxView<?>>) PopupTypeMap.getPopupClass(zooModeDetectionTarget.popupType);
                    Class<AbstractZooController> controllerType = AbstractZooController.class;
                    // Popup classes that are controllers go into the controllers group through
                    // setController. Any other class becomes zooModeView, shown in the fullscreen
                    // or ordinary dialogs group depending on the mode.
                    if (controllerType.isAssignableFrom(viewType)) {
                        setControllerTypeUnsafe(viewType, zooModeDetectionTarget.model, PlayerZooView.CURRENT_INSTANCE.controllersGroup);
                    } else {
                        Group group = mode.fullscreen ?
                                PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup : PlayerZooView.CURRENT_INSTANCE.dialogsGroup;
                        zooModeView = createZooModePopupTypeUnsafe(zooModeDetectionTarget.model, viewType, group);
                    }
                }
                if (zooModeView != null) {
                    zooModeView.state.addListener(dialogViewStateListener);
                }
            }
            zooMode.set(mode);
            // Multitouch is turned off only in lab mode and back on for every other mode.
            screenApi.inputApi.isMultitouchEnabled.setBoolean(mode != ZooMode.lab);
            updateZooVisible();
            zoo.fireEvent(ZooEventType.zooModeChange, mode);
        }

        // The guard is released before the exclusive-dialog check, so that check runs on every
        // call that got past the guard, including no-op switches.
        setZooModeInProgress = false;

        screenApi.dialogs().checkExclusiveDialogs();
    }

    /**
     * Unchecked bridge from a runtime view class to the typed showDialog call.
     */
    private <M, V extends ModelAwareGdxView<M>> DialogView<M, V> createZooModePopupTypeUnsafe(
            M model, Class<? extends ModelAwareGdxView<?>> viewType, Group group) {
        return dialogs.showDialog(model, (Class<V>) viewType, group);
    }

    /**
     * Passes the model and popup type of the given mode to the target and returns the mode to apply.
     * 
     * @see ZooMode
     * @see PopupTypeMap
     */
    public ZooMode detectZooModePopupType(ZooMode mode, CP2<Object, PopupType> detectionTarget) {
        Object model = null;
        PopupType popupType = null;
        switch (mode) {
        case achievs:
            model = zoo.achievs;
            popupType = PopupType.AchievsView;
            break;
        case status:
            model = zoo.status;
            popupType = PopupType.StatusView;
            break;
        case admin:
            model = player;
            popupType = PopupType.AdminView;

            // platform specific admin views
            if (ZooPlatform.current != null) {
                switch (ZooPlatform.current) {
                case flexion:
                    popupType = PopupType.AdminFlexionView;
                    break;
                case ios:
                    popupType = PopupType.AdminIOSView;
                    break;
                case iosCn:
                case androidCn:
                    popupType = PopupType.AdminIOSCnView;
                    break;
                default:
                    break;
                }
            }
            break;
        case assistant:
            model = zoo.assistant;
            popupType = PopupType.AssistantDialog;
            break;
        case aquarium:
            model = zoo.aquarium;
            popupType = PopupType.AquariumView;
            break;
        case boxOffice:
            model = zoo.buildings.getBoxOffice();
            popupType =  PopupType.BoxOfficeView;
            break;

        case buildingAllocation:
            // building allocation
            model = buildingAllocation;
            // An island plant being placed switches to the island decoration controller instead of
            // the ordinary building allocation one.
            if (buildingAllocation.islandPlant != null) {
                popupType = PopupType.IslandDecorationController;
            }else{
                popupType = PopupType.BuildingAllocationController;
            }
            break;
        case curiosityShop:
            model = zoo.curiosity;
            popupType =  PopupType.CuriosityView;
            break;
        case diverMission:
            model = zoo.scubadiver;
            popupType =  PopupType.DiverView;
            break;
        case lab:
            model = zoo.lab;
            // A dirty lab resyncs its species list before the view is picked, so the lab view
            // opens on current data.
            if (zoo.lab.dirty) {
                zoo.lab.syncSpeciesList(true);
            }
            popupType =  PopupType.LabView;
            break;
        case lib:
            model = zoo.library;
            popupType = PopupType.LibraryView;
            break;
        case obstacleInteract:
            model = obstacleSelection;
            popupType = PopupType.ObstacleController;
            break;
        case quests:
            model = zoo.quests;
            popupType =  PopupType.QuestsView;
            break;
        case roads:
            model = zoo.roads;
            popupType =  PopupType.CreateRoadsController;
            break;
        case sectorBuy:
            model = zoo.sectors.getSectorSelection();
            // The Black Friday sector controller is used only when sector discounts exist and the
            // sale flag is true.
            boolean sectorSaleActive = zoo.blackFriday.sectorDiscounts != null &&
                    zoo.blackFriday.sectorDiscounts.sectorSaleDiscount.isTrue();
            popupType = sectorSaleActive ?
                            PopupType.SectorBuyBlackFridayController : PopupType.SectorBuyController;
            break;

        case shop:
            model = zoo.shop;
            popupType =  PopupType.ShopView;
            break;
        case speciesAllocation:
            // species allocation
            SpeciesOrigin speciesOrigin = speciesAllocation.origin.get();
            // With no origin there is nothing to allocate. The mode becomes zoo and the model
            // stays null, so setZooMode shows no view.
            if (speciesOrigin == null) {
                mode = ZooMode.zoo;
                popupType = null;// forcibly return to default mode
            } else {
                model = speciesAllocation;
                switch (speciesOrigin) {
                case CURIOSITY_SHOP:
                case SHOP:
                    popupType =  PopupType.SpeciesAllocationControllerFromShop;
                    break;
                default:
                    popupType =  PopupType.SpeciesAllocationController;
                    break;
                }
            }
            break;
        case guide:
            model = zoo.guidance.currentGuide;
            // A VIP guide gets its own controller type, with the same guide as model.
            if (zoo.guidance.currentGuide.isVipGuide()) {
                popupType =  PopupType.VipGuideController;
            } else {
                popupType =  PopupType.GuideController;
            }
            break;
        case management:
            // Needs a running management task, because it is dereferenced without a check. An
            // input type other than tap, hold or swipe sets the mode to zoo but still passes the
            // task as model with no popup type.
            ManagementTask currentRunningManagementTask = zoo.management.getCurrentRunningManagementTask();
            ManagementTaskInputType inutType = currentRunningManagementTask.taskInfo.inutType;
            switch (inutType) {
            case tap:
                popupType =  PopupType.TapGameController;
                break;
            case hold:
                popupType =  PopupType.HoldGameController;
                break;
            case swipe:
                popupType =  PopupType.SwipeGameController;
                break;
            default:
                mode = ZooMode.zoo;
                break;
            }
            model = currentRunningManagementTask;
            break;
        case warehouse:
            model = zoo.warehouse;
            popupType = PopupType.WarehouseView;
            break;
        case busStop:
            // During maintenance or offline mode the bus popup is skipped and the mode becomes zoo
            // with no model.
            if (!zoo.visits.checkMaintenance() && !zoo.visits.checkOfflineMode()) {
                model = zoo.visits;
                popupType = PopupType.BusPopUp;
            } else {
                mode = ZooMode.zoo; // forcibly return to default mode
            }
            break;
        case visiting:
            model = zoo.visits;
            popupType =  PopupType.VisitingZooView;
            break;

        }
        // Called exactly once even when both values are null. Modes not handled above, such as
        // busAnimation, leave both null, which also clears the reused target's previous values.
        detectionTarget.call(model, popupType);
        return mode;
    }

    /**
     * The zoo actor is hidden only in fullscreen modes other than boxOffice, and only while the
     * mode dialog is SHOWN. For example, a fullscreen dialog that is still SHOWING or already
     * HIDING leaves the zoo visible behind it. A fullscreen mode served by a controller, with no
     * zooModeView, hides it. Reads the bound view through the inherited model field.
     */
    void updateZooVisible() {
        Actor actor = model.unitViewManager.getActor();
        boolean visible = true;
        ZooMode mode = zooMode.get();
        if (mode.fullscreen && mode != ZooMode.boxOffice) {
            visible = false;
        }
        if (!visible && zooModeView != null) {
            visible = zooModeView.state.isNot(DialogState.SHOWN);
        }

        actor.setVisible(visible);
    }

    public void showLab() {
        setZooMode(ZooMode.lab);
    }

    /**
     * Opens the shop model before switching mode, so the shop view binds to an opened shop.
     */
    public void showShop() {
        zoo.shop.open();
        setZooMode(ZooMode.shop);
    }

    public void showCuriosityShop() {
        setZooMode(ZooMode.curiosityShop);
    }

    public void showShop(ShopSectionType sectionType) {
        showShop(sectionType, null);
    }

    /**
     * An unknown section type does nothing, not even a mode change. The article is selected only
     * when an item code is given.
     */
    public void showShop(ShopSectionType sectionType, String itemCode) {
        Shop shop = getModel().getZoo().shop;
        ShopSection section = shop.findSection(sectionType);
        if (section != null) {
            shop.selectSection(section);
            if (itemCode != null) {
                shop.selectArticle(itemCode);
            }
            setZooMode(ZooMode.shop);
        }
    }

    public void showWarehouse() {
        setZooMode(ZooMode.warehouse);
    }

    public void showBusStop() {
        setZooMode(ZooMode.busStop);
    }

    public void showAssistant() {
        setZooMode(ZooMode.assistant);
    }

    public void showDiverMission() {
        setZooMode(ZooMode.diverMission);
    }

    public DialogView getZooModeView() {
        return zooModeView;
    }

    /**
     * The callback runs only when the resources cover the price. The return value reports the same
     * check.
     */
    public boolean checkPrice(Price price, Runnable callback) {
        boolean isEnough = zoo.getResources().checkEnough(price);
        if (isEnough && callback != null) {
            callback.run();
        }

        return isEnough;
    }

    public boolean checkPrice(Price price) {
        return checkPrice(price, null);
    }

    /**
     * Tokens and money are checked first without running the callback. After that, the first of
     * pearls, pirate coins, rubies and zoo eggs that appears decides the result and the callback,
     * and later types are not examined. Example: tokens, pearls and rubies all priced, tokens and
     * pearls affordable: returns true and runs the callback without checking rubies. With none of
     * the last four present, the callback runs.
     */
    @Deprecated
    public boolean checkPrice(CompositePrice price, Runnable callback) {
        // check for tokens price
        Price priceTokens = price.getPrice(ResourceType.TOKEN);
        if (priceTokens != null) {
            if (!checkPrice(priceTokens)) {
                return false;
            }
        }

        // check for money price
        Price priceMoney = price.getPrice(ResourceType.MONEY);
        if (priceMoney != null) {
            if (!checkPrice(priceMoney)) {
                return false;
            }
        }

        // check for pearls price
        Price pearlsPrice = price.getPrice(ResourceType.PEARL);
        if (pearlsPrice != null) {
            return checkPrice(pearlsPrice, callback);
        }

        Price piratesPrice = price.getPrice(ResourceType.PIRATE_COIN);
        if (piratesPrice != null) {
            return checkPrice(piratesPrice, callback);
        }

        Price rubiesPrice = price.getPrice(ResourceType.RUBIES);
        if (rubiesPrice != null) {
            return checkPrice(rubiesPrice, callback);
        }

        Price zooEggPrice = price.getPrice(ResourceType.ZOO_EGG);
        if (zooEggPrice != null) {
            return checkPrice(zooEggPrice, callback);
        }
        // if have reached that point - all prices are ok
        if (callback != null) {
            callback.run();
        }
        return true;
    }

    public boolean checkPrice(CompositePrice price) {
        return checkPrice(price, null);
    }

    /**
     * Energy and magic dust go straight to the islands' in-app offer. Other types are deferred to
     * the zoo's next run, which checks the zoo is still bound, leaves non-fullscreen modes,
     * records the resource type and shows PurchaseView in the fullscreen group. The listener hides
     * the ordinary dialogs group while that view shows and restores it when hiding starts.
     */
    public void showPurchase(final ResourceType resourceType, final boolean exclusive) {
        final Zoo zoo = getZoo();
        if(resourceType == ResourceType.ENERGY || resourceType == ResourceType.MAGIC_DUST){
            zoo.islands.showInapps(resourceType);
        }else{
            if (zoo != null) {
                zoo.runNextTime(new Runnable() {
                    @Override
                    public void run() {
                        // check that the zoo is still bound
                        Zoo zoo = getZoo();
                        if (zoo != null) {
                            resetNonFullScreenZooMode();
    
                            zoo.inapps.selectedResourceType = resourceType;
                            // show dialog
                            final DialogView dialogView = dialogs.showDialogWithStyle(zoo.inapps, PurchaseView.class,
                                    exclusive, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup, null);
    
                            // hide the dialogs group while the purchase view is shown
                            dialogView.state.addListener(new HolderListener.Adapter<DialogState>() {
                                @Override
                                public void afterSet(HolderView<DialogState> holder, DialogState newValue, DialogState oldValue) {
                                    if (newValue == DialogState.SHOWING) {
                                        PlayerZooView.CURRENT_INSTANCE.dialogsGroup.setVisible(false);
                                    }
                                    if (newValue == DialogState.HIDING) {
                                        // The listener removes itself on HIDING, so each purchase
                                        // dialog restores the group once and does not keep the
                                        // listener.
                                        dialogView.state.removeListener(this);
                                        PlayerZooView.CURRENT_INSTANCE.dialogsGroup.setVisible(true);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void showTokensPurchase(boolean exclusive) {
        showPurchase(ResourceType.TOKEN, exclusive);
    }

    public void showMoneyPurchase(boolean exclusive) {
        showPurchase(ResourceType.MONEY, exclusive);
    }

    public void showPearlsPurchase(boolean exclusive) {
        showPurchase(ResourceType.PEARL, exclusive);
    }

    public void showRubiesPurchase(boolean exclusive) {
        showPurchase(ResourceType.RUBIES, exclusive);
    }

    /**
     * Sets the offerwall flag, then passes a null type, which takes the deferred purchase-dialog
     * path with no resource selected.
     */
    public void showOfferwallPurchase(boolean exclusive) {
        zoo.inapps.selectOfferwall = true;
        showPurchase(null, exclusive);
    }

    /**
     * Leaves any non-fullscreen mode, then shows a purchase view for the missing fragments. Its
     * model is bound to the current zoo so it can evaluate what is missing. The callback is handed
     * to that model.
     */
    public void showFragmentsPurchase(final int count, SpeciesInfo speciesInfo, Runnable callback) {
        resetNonFullScreenZooMode();
        MissingFragmentsResources resources = new MissingFragmentsResources(count, speciesInfo, callback);
        resources.bind(zoo);
        dialogs.showDialog(resources, ResourcePurchaseView.class);
    }

    /**
     * Shown without the usual shade, after leaving any non-fullscreen mode.
     */
    public void showBeautyPopup() {
        resetNonFullScreenZooMode();
        Beauty beauty = getModel().getZoo().beauty;
        dialogs.showDialogNoShade(beauty, BeautyCountView.class);
    }

    public void showEasterEggsPopup() {
        if (zoo.easter.isActive()) {
            zoo.easter.show();
        }
    }

    /**
     * Returns to DEFAULT from any non-fullscreen mode except boxOffice. Fullscreen modes,
     * boxOffice and a null mode, which holds only while unbound, are left alone.
     */
    public void resetNonFullScreenZooMode() {
        ZooMode z = zooMode.get();
        if (z != null) {
            if (!z.fullscreen && !(z == ZooMode.boxOffice)) {
                setZooMode(ZooMode.DEFAULT);
            }
        }
    }

    public boolean isDefaultMode() {
        return zooMode.is(ZooMode.DEFAULT);
    }

    /**
     * True if the dialog manager reports dialogs for these flags, or if any dialog is visible and
     * not hiding.
     */
    public boolean haveDialogs() {
        DialogManager dialogs = this.screenApi.dialogs();
        return dialogs.hasDialogs(false, true, true, null) || dialogs.isDialogVisibleAndNotHiding(null);
    }

    /**
     * Dispatches zoo events. Most become a mode change or a single dialog. Sector unselection,
     * sector purchase and the end of a management task step back from their own mode. Event
     * activation and passivation keep eventController in step with the zoo's current regular
     * event.
     */
    @Override
    public void call(PayloadEvent event) {
        ZooEventType type = event.getType();
        switch (type) {
        case sectorSelect:
            setZooMode(ZooMode.sectorBuy);
            break;
        case sectorUnselect:
        case sectorBuy:
            resetZooMode(ZooMode.sectorBuy);
            break;
        case uiViewShowing:
            popupsItemsToastAdapter.hideTooltips();
            break;
        case aquariumConfirmBabyLoss:
            // The baby is removed from its aquarium cell, with the true flag, only after the
            // player confirms.
            final AquaCell aquaCell = event.getPayload();
            confirmSettleOutSpecies(aquaCell, new CP<Boolean>() {
                @Override
                public void call(Boolean confirmed) {
                    if (confirmed) {
                        aquaCell.aquarium.unsettle(aquaCell, true);
                    }
                }
            });
            break;
        case aquariumOpen:
            setZooMode(ZooMode.aquarium);
            break;
        case aquariumOpenReadyBaby:
            AquaCell cell = event.getPayload();
            dialogs.showDialog(cell, SeaBabyPopup.class);
            break;
        case butterfliesLimitReached:
            Butterflies butterfly = event.getPayload();
            dialogs.showDialog(butterfly, ButterfliesMissing.class);
            break;
        case curiosityOnRubies:
            showRubiesPurchase(false);
            break;
        case xmasWishesLimitReached:
            XmasWishes xmasWish = event.getPayload();
            dialogs.showDialog(xmasWish, ChristmasMissing.class);
            break;
        case festiveEventObjLimitReached:
            FestiveEventObjs eventObj = event.getPayload();
            dialogs.showDialog(eventObj, FestiveEventNotObjectView.class);
            break;
        case eventActivated:
            AbstractRegularEvent<?> newEvent = event.getPayload();
            eventController = EventControllerType.resolve(newEvent, game.context);
            break;
        case eventPassivate:
            AbstractRegularEvent<?> regularEvent = event.getPayload();
            // Only a bound controller whose model is the passivated event is released. Passivating
            // any other event leaves the current controller alone.
            if (eventController != null && eventController.isBound()) {
                if (eventController.getModel() == regularEvent) {
                    eventController.unbind();
                    eventController = null;
                }
            }
            break;
        case fragmentsMissing:
            Fragment fragment = event.getPayload();
            showFragmentsPurchase(fragment.getMissingAmount(), fragment.speciesInfo, null);
            break;
        case guideBegin:
            setZooMode(ZooMode.guide);
            break;
        case guideDestroy:
            Guide guide = event.getPayload();
            // The mode is reset before any reward dialog, so the reward shows over the normal zoo
            // view. Only VIP guides give the reward.
            setZooMode(ZooMode.DEFAULT);
            if (guide.isVipGuide()) {
                dialogs.showDialog(zoo.vipGuidance, GuideVipRewardDialog.class);
            }
            break;
        case vipGuidanceRewardHide:
            dialogs.dialogs.removeDialogs(GuideVipRewardDialog.class);
            break;
        case questsShow:
            setZooMode(ZooMode.quests);
            break;
        case requestSelected:
            Request request = event.getPayload();
            dialogs.showDialog(request, RequestView.class);
            break;
        case resourceInsufficient:
            Resource payload = event.getPayload();
            // Copies the payload's type and amount into a new Resource for the dialog model.
            onResourceInsufficient(payload.type.get(), payload.amount.getLong());
            break;
        case scubadiverMissionInfo:
            Scubadiver scubadiver = event.getPayload();
            dialogs.showDialog(scubadiver, ScubaDiverInfo.class);
            break;
        case scubadiverMissionSelection:
            setZooMode(ZooMode.diverMission);
            break;
        case scubadiverMissionReward:
            scubadiver = event.getPayload();
            dialogs.showDialog(scubadiver, DiverRewardView.class);
            break;
        case shellHelpSelected:
            Shell shell = event.getPayload();
            dialogs.showDialog(shell, ShellHelpDialog.class);
            break;
        case viewportCenterCell:
            ZooCell centeredCell = event.getPayload();
            getModel().viewportCenterer.centerToStaticModelPos(centeredCell.getX(), centeredCell.getY());
            break;
        case viewportCenterUnit:
            ZooUnitComponent unitComp = event.getPayload();
            getModel().viewportCenterer.centerToUnit(unitComp.getUnit());
            break;
        case managementBegin:
            setZooMode(ZooMode.management);
            break;
        case managementCancel:
        case managementEnd:
            // Ending or cancelling a management task returns to visiting mode on a visited zoo,
            // otherwise to DEFAULT.
            setZooMode(zoo.isVisiting() ? ZooMode.visiting : ZooMode.DEFAULT);
            break;
        case zooGotoScript:
            String script = event.getPayload();
            zooViewApi.executeScript(zoo, script);
            break;
        case buildingShowInfoToast:
            Building building = event.getPayload();
            buildingsToastAdapter.showBuildingInfoToast(building);
            break;
        case busStartMovment:
            setZooMode(ZooMode.busAnimation);
            break;
        case labExperimentDurationChanged:
            Float minutesParsed = event.getPayload();
            labsToastAdapter.showTimeModifiedInfoToast(minutesParsed);
            break;
        case habitatUpgrade:
            dialogs.dialogs.removeDialogs(HabitatView.class);
            break;
        case labShow:
            setZooMode(ZooMode.lab);
            break;
        default:
            break;
        }
    }
    
    /**
     * Zoo eggs get the Easter-specific dialog, and every other type gets the generic
     * insufficient-resource dialog.
     */
    void onResourceInsufficient(ResourceType type, long amount) {
        // show dialog
        Resource resource = new Resource(type, amount);
        if (type == ResourceType.ZOO_EGG) {
            dialogs.showDialog(resource, EasterInsufficientResourceDialog.class);
        } else {
            dialogs.showDialog(resource, InsufficientResourceDialog.class);
        }
    }

    /**
     * Applies the new language, then rebuilds the UI so existing views are recreated with it.
     */
    public void setLang(String lang) {
        localApi.setLanguage(lang);
        recreateUi();
    }

    /**
     * Clears the font cache and the dialog caches, then replaces the building, popup-item and lab
     * toast adapters with fresh beans. Only the building and lab adapters are bound again here.
     * Next it recreates the player screen content, shows it and advances its actor by 1 so it acts
     * once. Finally each bound event controller is rebound so it attaches to the new views.
     */
    public void recreateUi() {
        screenApi.graphicsApi.clearFontCache();
        clearDialogsCache();
        setInitialZooMode();

        ZooControllerManager zooController = context.getBean(ZooControllerManager.class);
        zooController.buildingsToastAdapter.destroy();
        zooController.buildingsToastAdapter = context.getBean(ZooBuildingsToastAdapter.class);
        zooController.buildingsToastAdapter.bind(this);
        zooController.popupsItemsToastAdapter.destroy();
        zooController.popupsItemsToastAdapter = context.getBean(PopupItemsToastAdapter.class);
        zooController.labsToastAdapter.destroy();
        zooController.labsToastAdapter = context.getBean(ZooLabsToastAdapter.class);
        zooController.labsToastAdapter.bind(this);
        // Cleared a second time after the adapters were replaced, before the screen content is
        // recreated.
        clearDialogsCache();
        PlayerZooScreen playerScreen = context.getBean(PlayerZooScreen.class);
        PlayerZooView view = playerScreen.recreateContent();
        view.zooView.overlayGroup.clearChildren();
        viewApi.showView(view, true);
        view.getView().act(1);
        if (eventController != null && eventController.isBound()) {
            eventController.rebind();
        }
        if (xmasEventController != null && xmasEventController.isBound()) {
            xmasEventController.rebind();
        }
        if (valentineEventController != null && valentineEventController.isBound()) {
            valentineEventController.rebind();
        }
        if (easterEventController != null && easterEventController.isBound()) {
            easterEventController.rebind();
        }
    }

    /**
     * Hides only managed dialogs that are fully shown, either at once or animated, then drops
     * pending dialogs. The PlayerViewMap view types are passed to unbindAllDialogs. Both callers
     * in this class pass true.
     */
    private void cancelAllDialogs(boolean immediately) {
        if (screenApi != null) {
            for (DialogView<?, ?> dialogView : screenApi.getScreen().dialogViews) {
                if (isManaged(dialogView) && dialogView.state.is(DialogState.SHOWN)) {
                    if (immediately) {
                        dialogView.dialog.hideImmediately();
                    } else {
                        dialogView.dialog.hide();
                    }
                }
            }
            ZooDialogsAdapter dialogs = this.dialogs;
            if (dialogs != null) {
                dialogs.cancelPendingDialogs();
                dialogs.dialogs.unbindAllDialogs(PlayerViewMap.map.values());
            }
        }
    }
    
    /**
     * A dialog counts as managed unless its view type is one of the PlayerViewMap values.
     * setController and cancelAllDialogs close only managed dialogs.
     */
    boolean isManaged(DialogView<?, ?> dialogView) {
        return !PlayerViewMap.map.containsValue(dialogView.viewType);
    }

    /**
     * Pools are cleared both before and after the dialog cache is cleared, so views that reach a
     * pool while the cache is cleared are dropped too.
     */
    private void clearDialogsCache() {
        if (screenApi != null) {
            clearDialogsPools();
            screenApi.dialogs().clearCache();
            clearDialogsPools();
        }
    }

    /**
     * Empties only pools whose id is a ModelAwareGdxView class. Each pool id is cast to Class, so
     * every registered pool must use a Class as its id.
     */
    private void clearDialogsPools() {
        if (poolApi == null) {
            return;
        }
        for (Pool<?> pool : poolApi.pools()) {
            if (ModelAwareGdxView.class.isAssignableFrom((Class<?>) pool.getId())) {
                pool.clear();
            }
        }
    }

    public Zoo getZoo() {
        return getModel().getModel();
    }

    /**
     * Captures the model and popup type passed out by detectZooModePopupType, so setZooMode can
     * read them after the call returns. The single instance is shared, which setZooModeInProgress
     * keeps from nested use.
     */
    private static class ZooModeDetectionTarget implements CP2<Object, PopupType> {
        private Object model;
        private PopupType popupType;

        @Override
        public void call(Object model, PopupType popupType) {
            this.model = model;
            this.popupType = popupType;
        }
    }

}
