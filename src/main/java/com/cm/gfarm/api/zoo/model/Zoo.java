/*
 * Central game model that owns every zoo subsystem (the adapters) and drives their lifecycle: init
 * binds them, load reads them from a data store, start starts them, and clear or destroy tears
 * them down. Bind, load and start walk the adapters array in order, while clear and unbind walk it
 * in reverse. isValid filters adapters by the zoo type (LOCAL, ISLAND or VISIT) and by per-adapter
 * flags. Adapters ask for saves through save(adapter); the requests are flushed once per tick of
 * the parent Time into one data store transaction. Most calls are checked against workingThread,
 * and work from other threads is queued in nextTimeRunnables to run on the next tick.
 */
package com.cm.gfarm.api.zoo.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.player.model.ZooUpdateData;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesPlacementSelection;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.BrokenZooStateException;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.achievs.Achievs;
import com.cm.gfarm.api.zoo.model.animalGift.AnimalGift;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.assistant.Assistant;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beaver.Beaver;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkins;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuildings;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.GotoHelper;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ViewEventPayload;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooVar;
import com.cm.gfarm.api.zoo.model.common.ads.ZooOfferwall;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoAds;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogEvent;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterInfo;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.SpeciesGenerator;
import com.cm.gfarm.api.zoo.model.dailyBonus.DailyBonus;
import com.cm.gfarm.api.zoo.model.dialogs.Dialogs;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFriday;
import com.cm.gfarm.api.zoo.model.events.competition.CompetitionEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEvent;
import com.cm.gfarm.api.zoo.model.filmmaker.Filmmaker;
import com.cm.gfarm.api.zoo.model.filmmaker.FilmmakerVisiting;
import com.cm.gfarm.api.zoo.model.focus.Focus;
import com.cm.gfarm.api.zoo.model.fragments.Fragments;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zoo.model.googleachievs.GoogleAchievs;
import com.cm.gfarm.api.zoo.model.guide.Guidance;
import com.cm.gfarm.api.zoo.model.guide.VisitorGuide;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.hud.HudNotifications;
import com.cm.gfarm.api.zoo.model.inapps.Inapps;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ResourceInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.intro.Intro;
import com.cm.gfarm.api.zoo.model.islands.IslandInfo;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.api.zoo.model.islands.IslandsPlant;
import com.cm.gfarm.api.zoo.model.islands.buildings.WeaverTree;
import com.cm.gfarm.api.zoo.model.islands.cells.IslandCells;
import com.cm.gfarm.api.zoo.model.islands.clusters.Clusters;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjs;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuests;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabResults;
import com.cm.gfarm.api.zoo.model.lab.LaboratoryFinishExperiment;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.lootbox.Lootboxes;
import com.cm.gfarm.api.zoo.model.malls.Malls;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.metrics.PlayerDataCollector;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.movable.Movables;
import com.cm.gfarm.api.zoo.model.newyear.NewYearCongratulation;
import com.cm.gfarm.api.zoo.model.notifiations.NotificationEventGenerator;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacters;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacles;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstaclesWithReward;
import com.cm.gfarm.api.zoo.model.offers.OfferManager;
import com.cm.gfarm.api.zoo.model.offers.client.ClientOffers;
import com.cm.gfarm.api.zoo.model.offers.obstacle.ObstacleOffers;
import com.cm.gfarm.api.zoo.model.offers.server.ServerOffers;
import com.cm.gfarm.api.zoo.model.onetimeoffer.OneTimeOffers;
import com.cm.gfarm.api.zoo.model.paths.Paths;
import com.cm.gfarm.api.zoo.model.pointers.Pointers;
import com.cm.gfarm.api.zoo.model.premiumspecies.PremiumSpecies;
import com.cm.gfarm.api.zoo.model.profits.Profits;
import com.cm.gfarm.api.zoo.model.quests.Quests;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.rate.RateUs;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.Requests;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.sectors.Sectors;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.statiks.Statiks;
import com.cm.gfarm.api.zoo.model.stats.Stats;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitors;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuests;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.api.zoo.model.tips.Tips;
import com.cm.gfarm.api.zoo.model.tutorial.Tutor;
import com.cm.gfarm.api.zoo.model.unlocks.Unlocks;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zoo.model.visitors.ClosedSectorsVisitors;
import com.cm.gfarm.api.zoo.model.visitors.Visitors;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.Map;
import java.util.concurrent.Executor;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.platform.BrowserNotFoundException;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeLog;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.unitview.model.ViewWindow;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.FilteredExecutor;
import lorvario.util.lang.Func;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;
import lorvario.util.system.MemoryManager;
import lorvario.util.xpr.Xpr;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprFunction;
import lorvario.util.xpr.XprMathEval;

/**
 * The parent Time drives the zoo: onBind adds externalTimeListener to it, and each parent tick
 * runs queued runnables, advances the zoo's own time and flushes pending saves.
 */
public class Zoo extends BindableImpl<Time> {

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public InfoApi infoApi;

    /**
     * Expression context in which ZooVar references are resolved through xprEvaluator; init
     * registers both ZooVar and the math evaluator here.
     */
    public final XprContext xprContext = new XprContext();

    @Autowired(required = false)
    public GdxContextGame game;

    /**
     * The zoo's own clock. It advances only by the dt that externalTimeListener forwards from the
     * parent time, and init binds the task managers and the unit manager to it.
     */
    public final Time time = new TimeImpl();

    public final ViewWindow window = new ViewWindow();

    @Autowired
    public ZooApi zooApi;

    @Info
    public ZooInfo info;

    @Info
    public PlayerInfo playerInfo;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Autowired
    public UnitManager unitManager;

    @Autowired
    public TimeTaskManager timeTaskManager;

    @Autowired
    public SystemTimeTaskManager systemTimeTaskManager;

    /**
     * Bound to the zoo time like the other managers, but clear() only clears timeTaskManager and
     * systemTimeTaskManager, so tasks in this one are kept across a clear.
     */
    @Autowired
    public SystemTimeTaskManager systemTimeTaskManagerDurable;

    /**
     * init and load each hold a lock keyed by this zoo for the length of their work, and clear()
     * removes that lock again.
     */
    @Autowired
    public GenericPayloadEventManager<ZooEventType> eventManager;

    @Autowired
    public BuildingApi buildingApi;

    /**
     * This class never writes this point, so any caller of BUILDING_DISTANCE2_TO_VIEWPORT_CENTER
     * must set it first.
     */
    public final PointInt viewportCenterModel = new PointInt();

    // squared distance from the building center to the viewport center
    public final Func.F1<Building> BUILDING_DISTANCE2_TO_VIEWPORT_CENTER = new Func.F1<Building>() {
        @Override
        public float eval(Building building) {
            // The squared distance keeps the same order as the true distance and needs no square
            // root. Example: a building centred at (10,4) with the viewport centre at (7,8) gives
            // dx=3, dy=-4, and the result is 25.
            float dx = building.bounds.getCenterX() - viewportCenterModel.x;
            float dy = building.bounds.getCenterY() - viewportCenterModel.y;
            return dx * dx + dy * dy;
        }
    };

    @Autowired
    public ScriptParser scriptParser;

    @Autowired
    public GotoHelper go;

    @Autowired
    public Cells cells;

    @Autowired
    public Buildings buildings;

    @Autowired
    public CompositeBuildings compositeBuildings;

    @Autowired
    public Statiks statiks;

    @Autowired
    public Movables movables;

    @Autowired
    public Sectors sectors;

    @Autowired
    public Requests requests;

    @Autowired
    public Roads roads;

    @Autowired
    public Paths paths;

    @Autowired
    public Quests quests;

    @Autowired
    public IslandQuests islandQuests;

    @Autowired
    public Dialogs dialogs;

    @Autowired
    public Curiosity curiosity;

    @Autowired
    public SpeciesGenerator speciesGenerator;

    @Autowired
    public PremiumSpecies premiumSpecies;

    @Autowired
    public Guidance guidance;

    @Autowired
    public VisitorGuide visitorGuide;

    @Autowired
    public VipGuidance vipGuidance;

    @Autowired
    public Warehouse warehouse;

    @Autowired
    public Discounts discounts;

    @Autowired
    public Achievs achievs;

    @Autowired
    public Subscriptions subscriptions;

    @Autowired
    public Subscriptions2 subscriptions2;

    @Autowired
    public Tutor tutor;

    @Autowired
    public Metrics metrics;

    @Autowired
    public PlayerDataCollector dataCollector;

    @Autowired
    public Stats stats;

    /**
     * Read by save, clearDataStore and loadTemplate to build the per-island data store names of
     * adapters that use island-private storage.
     */
    @Info("islands")
    public InfoSet<IslandInfo> islandsInfoSet;

    /**
     * Set only by setIsland and reset to null by setLocal and setVisiting, so it is null whenever
     * the zoo is not an island. isIsland(IslandType) reads it without a null check and relies on
     * that.
     */
    public IslandInfo currentIslandInfo;

    @Autowired
    public FriendsManagement friendsManagement;

    @Autowired
    public Beauty beauty;

    @Autowired
    public Library library;

    @Autowired
    public Malls malls;

    @Autowired
    public Intro intro;

    @Autowired
    public Status status;

    @Autowired
    public StatusMonitors statusMonitors;

    @Autowired
    public ServerOffers serverOffers;

    @Autowired
    public DailyBonus dailyBonus;

    @Autowired
    public Shell shell;

    @Autowired
    public Shop shop;

    @Autowired
    public BuildingSkins buildingSkins;

    @Autowired
    public ClosedSectorsVisitors closedSectorsVisitors;

    @Autowired
    public RegularEvents events;

    @Autowired
    public Visitors visitors;

    @Autowired
    public Visits visits;

    @Autowired
    public NotificationEventGenerator notifications;

    @Autowired
    public Fragments fragments;

    @Autowired
    public ClientOffers clientOffers;

    @Autowired
    public OfferManager offerManager;

    @Autowired
    public OneTimeOffers oneTimeOffers;

    @Autowired
    public Inapps inapps;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public StatusQuests statusQuests;

    @Autowired
    public Filmmaker filmmaker;

    @Autowired
    public FilmmakerVisiting filmmakerVisiting;

    @Autowired
    public AnimalGift animalGift;

    @Autowired
    public Obstacles obstacles;

    @Autowired
    public GoogleAchievs googleAchievs;

    @Autowired
    public NyaCharacters nyaCharacters;

    @Autowired
    public Profits profits;

    @Autowired
    public Scubadiver scubadiver;

    @Autowired
    public Beaver beaver;

    @Autowired
    public Butterflies butterflies;

    @Autowired
    public Easter easter;

    @Autowired
    public Xmas xmas;

    @Autowired
    public NewYearCongratulation newYear;

    @Autowired
    public Aquarium aquarium;

    @Autowired
    public Quiz quiz;

    @Autowired
    public ObstaclesWithReward obstaclesWithReward;

    @Autowired
    public RateUs rateUs;

    @Autowired
    public Unlocks unlocks;

    @Autowired
    public ObstacleOffers obstacleOffers;

    @Autowired
    public HudNotifications hudNotifications;

    @Autowired
    public Island1Event island1Event;

    @Autowired
    public IslandCells islandCells;

    @Autowired
    public IslandObjs islandObjs;

    @Autowired
    public Clusters clusters;

    @Autowired
    public Energy energy;

    @Autowired
    public WeaverTree weaverTree;

    @Autowired
    public IslandsPlant islandsPlant;

    @Autowired
    public Islands islands;

    @Autowired
    public FestiveEvent festiveEvent;

    @Autowired
    public CompetitionEvent announceCompetition;

    @Autowired
    public BlackFriday blackFriday;

    @Autowired
    public Management management;

    @Autowired
    public OfferEvent offerEvent;

    @Autowired
    public Assistant assistant;

    @Autowired
    public Focus focus;

    @Autowired
    public Habitats habitats;

    @Autowired
    public Lab lab;

    @Autowired
    public LabResults labResults;

    @Autowired
    public LaboratoryFinishExperiment laboratoryFinishExperiment;

    @Autowired
    public Lootboxes lootboxes;

    @Autowired
    public ZooOfferwall offerwall;

    @Autowired
    public Pointers pointers;

    @Autowired
    public Tips tips;

    @Autowired
    public ZooVideoAds videoAds;

    /**
     * When this is null, validateThread accepts any thread, and isWorkingThreadCurrent is false
     * for every thread.
     */
    public Thread workingThread;

    /**
     * Receives the incremental transactions from saveAdapters and the full save made by
     * loadTemplate() for a new zoo.
     */
    public transient DataStore dataStore;

    /**
     * When set, saveAdapters commits its transactions on this executor. When null, the commit runs
     * inline on the working thread.
     */
    public transient Executor saveExecutor;

    /**
     * Chooses which adapters isValid accepts. It is changed only through setLocal, setVisiting and
     * setIsland.
     */
    public ZooType type = ZooType.LOCAL;

    /**
     * Called on every save, clearDataStore and load, including for temporal zoos, so it can keep
     * extra state alongside the adapters.
     */
    public ZooSaveLoadCallback saveLoadCallback;
    
    /**
     * A temporal zoo never flushes queued saves, skips the initial save in loadTemplate(), and may
     * only be saved in full into a TransientDataStore.
     */
    public boolean temporal;
    
    public transient Player player;

    @Override
    public void init() {
        // Has to run before anything below touches the adapters array, which the bind loop
        // iterates.
        zooApi.initAdapters(this);
        
        go.zoo = this;

        dialog.zoo = this;
        
        // Every unit manager check now goes through validateThread, so unit operations from a
        // thread other than the working thread throw.
        unitManager.validator = new Callable.CP<UnitManager>() {

            @Override
            public void call(UnitManager object) {
                validateThread();
            }
        };
        
        // These two adapters are disabled before the bind loop, so they are neither bound here nor
        // accepted later by isValid.
        if (ZooPlatform.androidCn.isCurrent()) {
        	filmmaker.disabled = true;
        	filmmakerVisiting.disabled = true;
        }
        
        // All task managers and the unit manager follow the zoo's own time, so they advance only
        // when the parent time ticks the zoo.
        timeTaskManager.bind(this.time);
        systemTimeTaskManager.bind(this.time);
        systemTimeTaskManagerDurable.bind(this.time);

        // setup xprEvaluator
        xprContext.register(ZooVar.class, xprEvaluator);
        xprContext.register(XprMathEval.class);

        // Loading is set to true during binding so that save requests made by adapters while they
        // bind are ignored by save(adapter). The lock is released once binding ends.
        eventManager.addLock(this);

        // Puts the zoo into the unit manager's attributes under the Zoo class key, so code that
        // holds the unit manager can reach it.
        unitManager.attrs().put(Zoo.class, this);
        unitManager.bind(this.time);

        setLoading(true);

        setStarted(false);

        // Binding follows array order. Disabled adapters stay unbound here, and destroy still
        // calls unbindSafe on them.
        for (ZooAdapter adapter : adapters) {
            if (!adapter.disabled) {
                adapter.bind(this);
            }
        }

        setLoading(false);

        eventManager.removeLock(this);
    }

    public void debugAdapters() {
        for (ZooAdapter adapter : adapters) {
            adapter.debug();
        }
    }

    @Override
    public void destroy() {
        // Clearing runs first, so adapters still get beforeClear and clear while bound. Unbinding
        // then walks the array in reverse, the opposite order to binding.
        clear();

        for (int i = adapters.length - 1; i >= 0; i--) {
            adapters[i].unbindSafe();
        }

        super.destroy();
    }

    @Override
    protected void onBind(Time parent) {
        super.onBind(parent);
        // The listener is added after super.onBind, and onUnbind removes it before super.onUnbind,
        // so it is only registered while the zoo is bound.
        parent.addListener(externalTimeListener);
    }

    @Override
    protected void onUnbind(Time parent) {
        parent.removeListener(externalTimeListener);
        super.onUnbind(parent);
    }

    /**
     * The order of this array matters: start and load follow it, while clear and destroy walk it
     * backwards.
     */
    public ZooAdapter[] adapters;

    public void start() {
        // Starting twice is rejected. clear() resets the started flag, so a restart needs a clear
        // or a load first.
        validate(!isStarted());

        TimeLog.Event e = TimeLog.begin(this, "start");
        try {
            for (ZooAdapter adapter : adapters) {
                // In a visited zoo, adapters marked isVisitUseLocal are not started, so they keep
                // the state of the player's own zoo.
                if (isValid(adapter) && (!isVisiting() || !adapter.isVisitUseLocal())) {
                    try {
                        adapter.start();
                    } catch (Throwable ex) {
                        // A failing adapter is logged and cleared, and the error goes to handle.
                        // The loop goes on with the remaining adapters unless handle rethrows.
                        log.error(ex, "%s.start() failed", adapter.getSimpleName());

                        // prevent error propagating to other adapters
                        adapter.clear();

                        handle(ex);
                    }
                }
                // afterStart is checked right after each adapter's own start attempt, so it runs
                // before any later adapter starts.
                if (adapter.started) {
                    adapter.afterStart();
                }
            }

            // Only the player's own non-temporal zoo is handled here. The argument is the negation
            // of metrics.isOpen(): when metrics reports closed, the gate statiks become buildings,
            // and when it reports open, the gate buildings become statiks again.
            if (!isVisiting() && !temporal) {
                boolean open = !metrics.isOpen();
                replaceGate(open);
            }

            // A visit to the zoo whose id equals this literal always gets the gate buildings,
            // whatever its metrics say.
            if (isVisiting() && visits.visitZooInfo != null && "NPC_ZOO".equals(visits.visitZooInfo.getZooId())) {
                replaceGate(true);
            }

            // The started flag is raised only after every adapter has had its start attempt, and
            // zooLoadEnd follows it.
            setStarted(true);

            fireEvent(ZooEventType.zooLoadEnd, this);
        } finally {
            TimeLog.end(e);
        }
    }

    /**
     * Runtime exclusion list. isValid checks it first, comparing by identity.
     */
    public final Array<ZooAdapter> disabledAdapters = LangHelper.array();

    /**
     * Checks are applied in order and the first match rejects the adapter. Example: in a VISIT zoo
     * an island-only adapter is rejected; a visit-disabled adapter that is marked isVisitUseLocal
     * passes here, but start, load and clear then skip it because it is visit-use-local.
     */
    public boolean isValid(ZooAdapter a) {
        if (disabledAdapters.contains(a, true)) {
            return false;
        }
        if (a.disabled) {
            return false;
        }
        if (a.getZoo().temporal && a.doNotStartInTemporalZoo()) {
            return false;
        }
        switch (type) {
            case LOCAL:
                if (a.isIslandOnly()) {
                    return false;
                }
                break;
            case ISLAND:
                if (a.isIslandDisabled()) {
                    return false;
                }
                break;
            case VISIT:
                if (a.isIslandOnly()) {
                    return false;
                }
                if (a.isVisitDisabled() && !a.isVisitUseLocal()) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Returns TRUE when it has dealt with the error. A null or FALSE result sends the error on to
     * the default handling.
     */
    public Callable.CRP2<Boolean, Zoo, Throwable> errorHandler;

    @Override
    public void handle(Throwable e) {
        // With a handler set, the error is logged before the handler sees it, whatever the handler
        // then returns.
        if (errorHandler != null) {
            log.error(e);
            Boolean handled = errorHandler.call(this, e);
            if (handled == null || !handled)
                super.handle(e);
        } else {
            super.handle(e);
        }
    }

    /**
     * Writes a full snapshot of every bound, valid adapter into target. When source is given, data
     * of adapters that were not saved this way is copied raw from source so the snapshot stays
     * complete.
     */
    public void save(DataStore source, DataStore target) {
        validateThread();

        MemoryManager.check();

        // Since && binds tighter than ||, a transient target is always allowed, and a persistent
        // target only for a zoo that is neither temporal nor visiting.
        validate(target instanceof TransientDataStore || !temporal && !isVisiting());

        validate(source != target);

        // With a source, target is wiped of all adapter entries first, so stale data from an older
        // state cannot survive the raw copy below.
        if (source != null) {
            clearDataStore(target);
        }

        for (ZooAdapter adapter : adapters) {
            if (adapter.isBound() && isValid(adapter)) {
                adapter.save(target);
            }
        }

        // The raw copy runs with dontOverwrite set, so an entry an adapter has just written is
        // kept. Only names that are still empty are filled from source.
        if (source != null) {
            for (ZooAdapter adapter : adapters) {
                String ds = adapter.config.dataStoreName;
                if (!StringHelper.isEmpty(ds)) {
                    saveZooAdapterRaw(ds, source, target, true);
                    if (adapter.config.islandPrivateDatastore) {
                        // Island-private adapters also keep one store per island under a composite
                        // name, and each of those is copied too.
                        for (int i = 0; i < islandsInfoSet.size(); i++) {
                            IslandInfo islandInfo = islandsInfoSet.getByIndex(i);
                            saveZooAdapterRaw(adapter.getCompositeName(islandInfo.id), source, target, true);
                        }
                    }
                }
            }
        }

        if (this.saveLoadCallback != null) {
            // call always, even for temp zoo
            saveLoadCallback.zooSave(this, source, target);
        }
    }

    /**
     * Deletes the shared store name of each adapter that has one, plus every per-island composite
     * name for island-private adapters. Adapters with an empty store name are left alone.
     */
    public void clearDataStore(DataStore dataStore) {
        for (ZooAdapter adapter : adapters) {
            String ds = adapter.config.dataStoreName;
            if (!StringHelper.isEmpty(ds)) {
                dataStore.delete(ds);
                if (adapter.config.islandPrivateDatastore) {
                    for (int i = 0; i < islandsInfoSet.size(); i++) {
                        IslandInfo islandInfo = islandsInfoSet.getByIndex(i);
                        dataStore.delete(adapter.getCompositeName(islandInfo.id));
                    }
                }
            }
        }

        if (this.saveLoadCallback != null) {
            // call always, even for temp zoo
            saveLoadCallback.clearDataStore(this, dataStore);
        }
    }

    /**
     * Returns how many adapters reported that they loaded data. The zoo is cleared first, so
     * adapters whose load finds nothing are left empty.
     */
    public synchronized int load(DataStore dataStore) {
        final TimeLog.Event e = TimeLog.begin(this, "load");
        int loadCount = 0;

        validateThread();

        MemoryManager.check();

        // Fetched before the try block so the finally clause can turn the resources back on even
        // when the load fails early.
        final Resources resources = getResources().resources;

        try {
            fireEvent(ZooEventType.zooLoadBegin, this);

            setLoading(true);

            // clear() removes the event lock, so the lock is taken again only after clear has run.
            clear();

            // This debug switch fails the load before the lock is taken. The finally clause still
            // resets loading, resources and the lock.
            if (debugSettings.throwErrorOnLoad) {
                LangHelper.throwRuntime("Error on load");
            }

            eventManager.addLock(this);
            // Resources stay disabled while adapters load and are enabled again in the finally
            // clause.
            resources.disabled = true;

            // The callback reads the store before any adapter does.
            if (saveLoadCallback != null) {
                saveLoadCallback.zooLoad(this, dataStore);
            }

            for (ZooAdapter adapter : adapters) {
                // The loaded flag is reset for every adapter, including ones skipped below, so a
                // stale flag never outlives a reload.
                adapter.loaded = false;
                if (isValid(adapter) && (!isVisiting() || !adapter.isVisitUseLocal())) {
                    try {
                        if (adapter.load(dataStore)) {
                            loadCount++;
                            if (log.isDebugEnabled()) {
                                log.debug("Loading adapter: %s", adapter.getSimpleName());
                            }
                        }
                    } catch (Throwable ex) {
                        // a broken state ends the load: its callers recover or try another
                        if (ex instanceof BrokenZooStateException) {
                            throw (BrokenZooStateException) ex;
                        }
                        // Any other failure is logged and the adapter cleared, then handle decides
                        // whether the load goes on.
                        ex.printStackTrace();
                        log.error("%s.load() failed", ex, adapter.getSimpleName());
                        // prevent error propagating to other adapters
                        adapter.clear();
                        handle(ex);
                    }
                }
            }
        } finally {
            resources.disabled = false;
            setLoading(false);
            eventManager.removeLock(this);
            TimeLog.end(e);
        }
        return loadCount;
    }

    /**
     * Cells are created, their spots updated, and only then linked back to this zoo.
     */
    void createCells(int w, int h) {
        cells.create(w, h);
        cells.updateSpots();
        cells.zoo = this;
    }

    /**
     * Drops all runtime state while keeping the adapters bound. The clearing flag makes
     * save(adapter) ignore requests raised during teardown.
     */
    public void clear() {
        log.debugMethod();

        validateThread();

        setStarted(false);

        clearing.setTrue();

        // Pending save requests and scripts are dropped before adapters clear, so nothing from the
        // old state gets flushed later.
        dialog.clear(true);

        saveList.clear();

        scriptParser.clearAllScripts();

        // Reverse array order. beforeClear runs only for adapters that were started. In a visited
        // zoo, visit-use-local adapters keep their state.
        for (int i = adapters.length - 1; i >= 0; i--) {
            ZooAdapter adapter = adapters[i];
            if (adapter.started) {
                adapter.beforeClear();
            }
            if(!isVisiting() || !adapter.isVisitUseLocal()){
                adapter.clear();
            }
        }

        unitManager.clearUnits();
        unitManager.clearTasks();

        // Resetting through the holder does not fire zooCreate; setNew(true) must be called again
        // for a new zoo.
        newFlag.set(false);

        timeTaskManager.clearTasks();
        systemTimeTaskManager.clearTasks();

        eventManager.removeLock(this);

        // runNextTime can be called from other threads, so the queue is always changed under its
        // own monitor.
        synchronized (nextTimeRunnables) {
            nextTimeRunnables.clear();
        }

        clearing.setFalse();
    }

    public GenericPayloadEventManager<ZooEventType> getEventManager() {
        return this.eventManager;
    }

    /**
     * The Obj bounds take the info's width and height at (x, y). The current transparency filter
     * is applied right away, so new objects match existing ones.
     */
    public Unit createUnit(ObjType type, ObjInfo info, float x, float y) {
        Unit unit = unitManager.createUnit(info.id);

        Obj obj = unit.addComponent(Obj.class);
        obj.info = info;
        obj.type = type;
        obj.bounds.setSize(info.width, info.height);
        obj.bounds.setPos(x, y);
        obj.viewBounds.reset();
        updateObjTransparent(obj);

        return unit;
    }

    public Unit createUnit(ObjInfo info, float x, float y) {
        ObjType type = info.getObjType();
        return createUnit(type, info, x, y);
    }

    // METHODS

    public final Holder<Boolean> newFlag = new Holder.Impl<>(Boolean.FALSE);

    /**
     * The XOR means only a change of value does anything, and zooCreate fires only when the flag
     * turns on. Example: calling setNew(true) twice fires the event once.
     */
    public void setNew(boolean value) {
        if (newFlag.get() ^ value) {
            this.newFlag.set(value);
            if (value) {
                fireEvent(ZooEventType.zooCreate, this);
            }
        }
    }

    public int getLevelValue() {
        return metrics.getLevelValue();
    }

    public MIntHolder getLevel() {
        return metrics.getLevel();
    }

    public ZooResources getResources() {
        return metrics.resources;
    }

    public void addXp(int value) {
        metrics.addXp(value);
    }

    public void addXp(long value) {
        metrics.addXp(value);
    }

    public void addXp(SecuredInt value) {
        metrics.addXp(value);
    }

    /**
     * rewardClaimed fires before anything is granted. The slot returned is the one from storing
     * the reward's species; the buildings go to the warehouse one by one.
     */
    public WarehouseSlot consumeReward(GenericReward reward, IncomeType incomeType, Object payload) {
        fireEvent(ZooEventType.rewardClaimed, reward);

        getResources().add(incomeType, payload, reward.resources);

        WarehouseSlot slot = warehouse.storeSpecies(reward.species, true);
        for (BuildingInfo buildingInfo : reward.buildings) {
            warehouse.storeBuilding(buildingInfo);
        }
        return slot;
    }

    /**
     * A null info does nothing. For RESOURCE, a fixed amount on the info replaces the amount
     * argument: an info with amount 50 granted with amount 3 adds 50, and 50 is reported in the
     * income event.
     */
    public void consumeReward(ObjInfo objInfo, int amount, IncomeType incomeType, Object payload) {
        if (objInfo == null) {
            return;
        }
        ObjType type = objInfo.getObjType();
        switch (type) {
            case RESOURCE:
                ResourceInfo resourceInfo = (ResourceInfo) objInfo;
                if (resourceInfo.amount != null) {
                    amount = resourceInfo.amount.get();
                }
                metrics.addResource(incomeType, payload, resourceInfo.resourceType, amount);
                break;

            case BUILDING:
                for (int i = 0; i < amount; i++) {
                    warehouse.storeBuilding((BuildingInfo) objInfo);
                }
                break;

            case BOOSTER:
                BoosterInfo b = (BoosterInfo) objInfo;
                // Boosters get the purchased flag of the income type instead of the income
                // details.
                energy.addBooster(b, amount, incomeType.purchased);
                break;

            case SPECIES:
                for (int i = 0; i < amount; i++) {
                    warehouse.storeSpecies((SpeciesInfo) objInfo, true);
                }
                break;

            case BUILDING_SKIN:
                for (int i = 0; i < amount; i++) {
                    buildingSkins.buyBuildingSkin((BuildingSkinInfo) objInfo);
                }
                break;

            case AVATAR:
                for (int i = 0; i < amount; i++) {
                    addAvatar((AvatarInfo) objInfo);
                }
                break;

            default:
                // Any other obj type throws, so the income event below is not fired for it.
                LangHelper.throwRuntime("Unexpected obj type: %s", type);
                break;
        }

        // The income object is shared. It is filled, handed to listeners, and reset right away, so
        // listeners must not keep a reference to it.
        Income income = getResources().income;
        income.incomeType = incomeType;
        income.payload = payload;
        income.objInfo = objInfo;
        income.amount = amount;

        fireEvent(ZooEventType.objIncome, income);
        income.reset();
    }

    public void consumeReward(ObjInfo reward, IncomeType incomeType, Object payload) {
        consumeReward(reward, 1, incomeType, payload);
    }

    /**
     * Null means no object is transparent.
     */
    Filter<Obj> transparentObjFilter;

    /**
     * Changing the filter re-evaluates every existing Obj component at once. Objects created later
     * pick it up in createUnit.
     */
    public void setObjTransparentFilter(Filter<Obj> filter) {
        transparentObjFilter = filter;
        Array<Obj> objs = unitManager.getComponents(Obj.class);
        for (int i = 0; i < objs.size; i++) {
            updateObjTransparent(objs.get(i));
        }
    }

    void updateObjTransparent(Obj obj) {
        // Units that are not managed keep their current transparency.
        if (obj.getUnit().managed()) {
            boolean value = transparentObjFilter != null ? transparentObjFilter.accept(obj) : false;
            obj.transparent.setBoolean(value);
        }
    }

    /**
     * All zoo events are fired on the working thread only.
     */
    public void fireEvent(ZooEventType type, Object payload) {
        validateThread();
        eventManager.fireEvent(type, payload);
    }

    /**
     * Clamps the viewport centre into the cell grid. Example: with 40 columns, x=45.2 becomes 39
     * and x=-3 becomes 0. The point returned by the window is changed in place.
     */
    public PointFloat getViewportCenterModel() {
        PointFloat result = window.getViewportCenterModel();
        if (result.x >= cells.getWidth()) {
            result.x = cells.getWidth();
            --result.x;
        }
        if (result.y >= cells.getHeight()) {
            result.y = cells.getHeight();
            --result.y;
        }
        if (result.x < 0) {
            result.x = 0;
        }
        if (result.y < 0) {
            result.y = 0;
        }
        return result;
    }

    /**
     * Serialises the adapters flagged for a template of the current zoo type into XML. Adapters of
     * other types, and adapters isValid rejects, are left out.
     */
    public String writeTemplateXml() {
        TransientDataStore ds = new TransientDataStore();

        for (ZooAdapter adapter : adapters) {
            ZooAdapterInfo config = adapter.config;
            boolean valid = (config.saveTemplateLocal && type == ZooType.LOCAL)
                    || (config.saveTemplateIsland && type == ZooType.ISLAND);
            if (valid && isValid(adapter)) {
                if (log.isDebugEnabled()) {
                    log.debug("writing adapter %s to template", config.id);
                }
                // Island-private saving is switched off for the duration of the save so the data
                // lands under the shared store name. The finally clause restores the flag even if
                // the save throws.
                boolean tmp = config.islandPrivateDatastore;
                try {
                    config.islandPrivateDatastore = false;
                    adapter.save(ds);
                } finally {
                    config.islandPrivateDatastore = tmp;
                }
            }
        }

        byte[] bytes = ds.writeBytes();

        return StringHelper.toXml(bytes);
    }

    /**
     * On desktop the external file is deleted and the target becomes an absolute path built by
     * substituting one segment of the working directory path and joining with backslashes.
     * Elsewhere the external file itself is written.
     */
    public void writeTemplateToFile() {
        String xml = writeTemplateXml();

        FileHandle file = GdxHelper.getFiles().external("zooTemplate.xml");
        if (GdxHelper.isDesktop()) {
            file.delete();
            String path = Gdx.files.internal("").file().getAbsolutePath();
            path = path.replace("gfarm-gdx-desktop", "gfarm-model\\src\\main\\resources\\info");
            file = GdxHelper.getFiles().absolute(path + "\\" + file.name());
        }

        file.writeString(xml, false);

        log.warn("Written template to file %s", file.file().getAbsolutePath());
    }

    /**
     * Clears the zoo, then loads the named template. Entries from localDS are merged in only under
     * keys the template lacks, so template data always wins.
     */
    public void loadTemplate(String name, DataStore localDS) {
        log.debugMethod("name", name, "type", type);

        TimeLog.Event e = TimeLog.begin(this, "loadTemplate");
        clear();

        try {
            byte[] bytes = infoApi.loadInfo(byte[].class, name);

            TransientDataStore ds = new TransientDataStore(bytes);

            Map<String, Object> map = ds.getEntityCache();

            if (log.isDebugEnabled()) {
                log.debug("Template entries:");
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    debugEntry("", entry.getKey(), entry.getValue());
                }
            }

            if (localDS != null) {
                for (Map.Entry<String, Object> entry : localDS.getEntityCache().entrySet()) {
                    String key = entry.getKey();
                    if (!map.containsKey(key)) {
                        Object value = entry.getValue();
                        map.put(key, value);
                        if (log.isDebugEnabled()) {
                            debugEntry("LocalDS entry injected", key, value);
                        }
                    }
                }
            }

            // Island-private adapters load from their own store name, so the template's entry
            // under the shared name is copied across to it.
            for (ZooAdapter adapter : adapters) {
                if (isValid(adapter) && adapter.config.islandPrivateDatastore) {
                    Object entry = map.get(adapter.config.dataStoreName);
                    map.put(adapter.getDataStoreName(), entry);
                }
            }

            load(ds);
        } catch (Throwable ex) {
            log.error(ex, "loadTemplate(%s) failed", name);
            handle(ex);
        } finally {
            TimeLog.end(e);
        }
    }

    /**
     * Byte arrays are logged as their length only.
     */
    void debugEntry(String prefix, String key, Object value) {
        if (value instanceof byte[]) {
            value = String.valueOf(((byte[]) value).length);
        }
        log.debug("%s %s:%s", prefix, key, value);
    }

    /**
     * Builds a brand-new zoo: loads the default template, resets the accepted licence, and sets
     * starting money and tokens from the first two entries of the player info resources.
     */
    public void loadTemplate() {
        loadTemplate("zooTemplate", null);

        metrics.acceptedLicense = 0;

        // new player initial values
        PlayerInfo playerInfo = this.playerInfo;
        Resources resources = metrics.resources.resources;
        resources.set(ResourceType.MONEY, playerInfo.resources[0]); // money
        resources.set(ResourceType.TOKEN, playerInfo.resources[1]); // token

        metrics.xpNewScale = true;

        // save(null, ...) writes the adapters only, with no raw copy and no wipe of the target
        // first.
        if (!temporal) {
            save(null, dataStore);
        }

        // setNew(true) comes after the save, so listeners of zooCreate see a zoo that is already
        // persisted.
        this.setNew(true);
    }

    /**
     * clear and setIsland always run, so a false result leaves a cleared zoo typed as that island.
     * True means the cells adapter actually loaded.
     */
    public boolean loadIsland(DataStore sourceStore, IslandType type) {
        clear();
        setIsland(type);

        String dataStoreName = cells.getDataStoreName();

        // The cells store name depends on the island set just above, so the order of these calls
        // matters.
        byte[] bytes = sourceStore.readBytes(byte[].class, dataStoreName);
        if (bytes == null || bytes.length == 0) {
            return false;

        } else {
            load(sourceStore);
            return cells.loaded;

        }
    }

    /**
     * Goes to island0, where Marina asks for help.
     */
    public void loadIsland() {
        player.loadIsland(IslandType.island0);
    }

    /**
     * The zoo type is set before loading so that isValid and the island store names refer to this
     * island.
     */
    public void loadIslandTemplate(IslandType type, DataStore localDS) {
        setIsland(type);
        String infoname = type.getTemplateLocation();
        loadTemplate(infoname, localDS);
    }

    /**
     * Grows the grid by lx by ly and moves every object by sx, sy into the new coordinates, saving
     * each subsystem after it moves. Example: with sx=2, sy=0 a building at (5,3) ends up at
     * (7,3).
     */
    public void expand(int lx, int ly, int sx, int sy) {
        // The fence is hidden and paths dropped first, since both rest on the old coordinates.
        sectors.hideFence();

        paths.clear();

        // cells

        cells.extend(lx, ly, sx, sy);
        cells.save();

        // roads

        roads.save();

        // objs

        for (Obj obj : unitManager.getComponents(Obj.class)) {
            obj.bounds.x += sx;
            obj.bounds.y += sy;
            obj.viewBounds.reset();
        }

        // buildings

        for (Building building : unitManager.getComponents(Building.class)) {
            building.bounds.x += sx;
            building.bounds.y += sy;
            building.boundsWithSidewalk.x += sx;
            building.boundsWithSidewalk.y += sy;
        }
        buildings.save();

        // statics

        for (Statik s : statiks.statiks) {
            // Generated statiks are skipped, so only placed ones move.
            if (s.generated) {
                // generated, no need to move
                continue;
            }
            s.bounds.x += sx;
            s.bounds.y += sy;
            s.viewBounds.reset();
        }
        statiks.save();

        // obstacles

        for (Obstacle o : obstacles.obstacles) {
            o.bounds.x += sx;
            o.bounds.y += sy;
            o.viewBounds.reset();
        }
        obstacles.save();

        // movables

        ZooCell visitors = cells.getVisitorsSpot();
        for (Movable mv : unitManager.getComponents(Movable.class)) {
            // Movables near the origin (both coordinates below 1) are put on the visitors spot
            // instead of being shifted.
            if (mv.pos.x < 1 && mv.pos.y < 1) {
                mv.pos.set(visitors.getCx(), visitors.getCy());
            } else {
                mv.pos.x += sx;
                mv.pos.y += sy;
            }
        }
        movables.save();

        // sectors

        for (Sector s : sectors.sectors) {
            s.getBounds().x += sx;
            s.getBounds().y += sy;
        }
        sectors.save();

        // requests

        for (Request request : requests.getRequests()) {
            // Each request is pointed at the cell found in the extended grid at its old cell's
            // coordinates.
            request.cell = cells.get(request.cell.getX(), request.cell.getY());
        }
        requests.save();

        // reset bought flag
        for (ZooCell cell : cells.iterate()) {
            // Every cell loses its bought flag first, so only the sectors' own areas end up marked
            // as bought.
            cell.setBought(false);
        }

        // extend cells - set bought to true
        sectors.setBoughtFlagToCells();

        fireEvent(ZooEventType.zooResize, this);
    }

    /**
     * Full snapshot in memory: adapters are saved and any missing stores are filled from
     * sourceDataStore.
     */
    public byte[] saveBytes(DataStore sourceDataStore) {
        validateThread();

        TransientDataStore ds = new TransientDataStore();
        save(sourceDataStore, ds);
        return ds.writeBytes();
    }

    public void loadBytesWithoutUpdates(byte[] zooBytes) {
        loadBytes(zooBytes, false, 0);
    }

    /**
     * With check set, the bytes go through the update path of the ZooUpdateData bean for the given
     * app version. Otherwise they are loaded as they are.
     */
    public void loadBytes(byte[] zooBytes, boolean check, int appversion) {
        TransientDataStore ds = new TransientDataStore(zooBytes);
        if (check) {
            ZooUpdateData data = zooApi.context.getBean(ZooUpdateData.class);
            data.loadZooAndApplyUpdates(this, ds, appversion, false, null, false);
        } else {
            load(ds);
        }
    }


    /**
     * Copies one named store as raw bytes. Example: with dontOverwrite set and a non-empty target
     * entry, nothing is copied; a missing source entry also leaves the target untouched.
     */
    public void saveZooAdapterRaw(String id, DataStore source, DataStore target, boolean dontOverwrite) {
        if (dontOverwrite) {
            byte[] targetBytes = target.get(byte[].class, id);
            if (targetBytes != null && targetBytes.length > 0) {
                return;
            }
        }
        byte[] sourceBytes = source.get(byte[].class, id);
        if (sourceBytes == null) {
            //ignore not existing data stores
            return;
        }
        target.save(sourceBytes, id);
    }

    /**
     * Only queues the adapter for the next flush. Requests are dropped while loading or clearing,
     * for unbound or invalid adapters, for visit-save-disabled adapters while visiting, and when
     * the same adapter is already queued.
     */
    public void save(ZooAdapter adapter) {
        validateThread();

        if (!adapter.isBound()) {
            return;
        }
        if (isLoading() || isClearing()) {
            return;
        }
        if (!isValid(adapter)) {
            return;
        }
        if (isVisiting() && adapter.isVisitSaveDisabled()) {
            return;
        }
        if (saveList.contains(adapter, true)) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debugMethod("adapter", adapter.getClass().getSimpleName());
        }

        // The adapter's state is checked when the save is requested, and again before the flush in
        // saveAdapters.
        adapter.checkValidStateBeforeSaving();

        saveList.add(adapter);
    }

    /**
     * Adapters queued for the next flush, each at most once, compared by identity.
     */
    final Array<ZooAdapter> saveList = new Array<>();

    /**
     * Extra writers that go into the same transaction as the adapters. They run only in a flush
     * that has at least one queued adapter.
     */
    final Array<Callable.CP<DataStore>> stickedSaveables = new Array<>();

    // LOADING & CLEARING

    public final MBooleanHolder loading = new MBooleanHolder(false);

    public final MBooleanHolder started = new MBooleanHolder(false);

    public boolean isLoading() {
        return loading.getBoolean();
    }

    final MBooleanHolder clearing = new MBooleanHolder(false);

    public boolean isClearing() {
        return clearing.getBoolean();
    }

    void setLoading(boolean value) {
        this.loading.setBoolean(value);
    }

    void setStarted(boolean value) {
        this.started.setBoolean(value);
    }

    /**
     * Buildings found in the area are only collected into result, once per unit, for the caller to
     * handle. Statiks and obstacles on those cells are removed right away.
     */
    public void clearArea(RectInt area, Array<Building> result) {
        for (PointInt pos : area) {
            ZooCell cell = cells.get(pos);

            Building building = cell.getBuilding();
            if (building != null) {
                boolean found = false;
                for (Building tmpBuilding : result) {
                    if (tmpBuilding.getUnitRef() == building.getUnitRef()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    result.add(building);
                }
            }

            Statik statik = cell.getStatik();
            if (statik != null) {
                statik.remove();
            }

            Obstacle obstacle = cell.getObstacle();
            if (obstacle != null) {
                obstacle.removeSilent();
            }
        }
    }

    // version

    public int getVersion() {
        // Without a game context the version is 0.
        return this.game == null ? 0 :
                ZooVersion.getCodeUniform(game.versionCode);
    }

    public int getLastVersion() {
        return this.game == null ? 0 :
                ZooVersion.getCodeUniform(game.lastVersionCode);
    }

    // zoo parameters

    public int getLevelXpRange() {
        // XP between this level's threshold and the next one. Example: thresholds of 100 and 250
        // give 150. The long difference is narrowed to int.
        int levelValue = getLevelValue();
        long r0 = playerApi.getXpLevel(levelValue);
        long r1 = playerApi.getXpLevel(levelValue + 1);
        return (int) (r1 - r0);
    }

    // urls

    public void openFacebookPage() {
        // Each page opener fires its event first and then opens the configured address, so the
        // event is fired even if no browser is found.
        fireEvent(ZooEventType.facebookOpen, this);
        openFile(playerInfo.facebookPageURL);
    }

    public void openInstagramPage() {
        fireEvent(ZooEventType.instagramOpen, this);
        openFile(playerInfo.instagramPageURL);
    }

    public void openWeiboPage() {
        fireEvent(ZooEventType.weiboOpen, this);
        openFile(zooApi.zooInfo.weiboPageUrl);
    }

    public void openHelpShiftFAQ() {
        fireEvent(ZooEventType.HelpShiftFAQOpen, this);
        out("openHelpShiftFAQ");
        // Off desktop only the event and the output line happen; no page is opened.
        if (GdxHelper.isDesktop()) {
            openFile("https://helpdesk.example/a/game/?p=all");
        }
    }

    public void openHelpShiftSupport() {
        fireEvent(ZooEventType.HelpShiftSupportOpen, this);
        if (GdxHelper.isDesktop()) {
            openFile("https://helpdesk.example/a/game/?p=web");
        }
    }

    public void openCMPage() {
        fireEvent(ZooEventType.CMPageOpen, this);
        openFile(zooApi.zooInfo.telriLinPageUrl);
    }

    public void openTwitterPage() {
        fireEvent(ZooEventType.twitterOpen, this);
        openFile(playerInfo.twitterPageURL);
    }

    public void openYoutubePage() {
        fireEvent(ZooEventType.youtubeOpen, this);
        openFile(playerInfo.youtubePageURL);
    }

    /**
     * A missing browser becomes a localised toast. Other exceptions from the platform pass on to
     * the caller.
     */
    public void openFile(String url) {
        try {
            platformApi.openFile(url);
        } catch (BrowserNotFoundException e) {
            platformApi.showToast(localApi.getMessage("common.browserError"));
        }
    }

    // GAME VARIABLES

    public float eval(Xpr xpr) {
        // Any ZooVar in the expression is evaluated against this zoo through xprEvaluator.
        return xpr.eval(xprContext).getFloat();
    }

    Callable.CRP2<Object, ZooVar, XprFunction> xprEvaluator = new Callable.CRP2<Object, ZooVar, XprFunction>() {
        @Override
        public Object call(ZooVar var, XprFunction function) {
            // The value is handed back through the function, and the return value is not used.
            float value = var.eval(Zoo.this);
            function.setFloat(value);
            return null;
        }
    };

    public final transient ZooVarCallback zooVarCallback = new ZooVarCallback(this);

    public boolean isNew() {
        return newFlag.get();
    }

    /**
     * The time of the first run recorded by metrics serves as the zoo id.
     */
    public long getZooId() {
        return metrics.firstRunTime;
    }

    /**
     * Locked if either requirement is unmet. Example: level 5 with status 2 against requirements
     * of level 6 and status 1 is locked.
     */
    public boolean isLocked(int requiredLevel, int requiredStatus) {
        return metrics.getLevelValue() < requiredLevel
                || status.getStatusValue() < requiredStatus;
    }

    /**
     * Set once, when the instance is constructed.
     */
    public final long created = systime();

    public final Map<ZooEventId, AbstractFestiveZooEvent> festiveEvents = LangHelper.createMap();

    public void addEventListener(Callable.CP<PayloadEvent> listener) {
        this.eventManager.addListener(listener);
    }

    public void removeEventListener(Callable.CP<PayloadEvent> listener) {
        this.eventManager.removeListener(listener);
    }

    public final Array<Runnable> nextTimeRunnables = LangHelper.array();

    public Randomizer getRandomizer() {
        return unitManager.getRandomizer();
    }

    /**
     * On the working thread the runnable runs at once through safeRun. From any other thread it
     * waits for the next tick.
     */
    public void runInWorkingThreadOrNextTime(Runnable runnable) {
        if (isWorkingThreadCurrent()) {
            LangHelper.safeRun(runnable);
        } else {
            runNextTime(runnable);
        }
    }

    public void runNextTime(Runnable runnable) {
        synchronized (nextTimeRunnables) {
            nextTimeRunnables.add(runnable);
        }
    }
    
    final Time.Listener externalTimeListener = new Time.Listener() {

        final Array<Runnable> run = LangHelper.array();

        @Override
        public void update(Time time) {
            // the time's snapshot still tells a zoo that was unbound earlier in the same tick
            if (getModel() != time) {
                return;
            }
            // The queue is moved into a local array under the lock and run outside it. Runnables
            // queued while these run are left for the next tick.
            synchronized (nextTimeRunnables) {
                if (nextTimeRunnables.size > 0) {
                    run.addAll(nextTimeRunnables);
                    nextTimeRunnables.clear();
                }
            }
            for (int i = 0, n = run.size; i < n; i++) {
                run.get(i).run();
            }
            run.clear();

            // The zoo clock advances only after the queued runnables, so they run before this
            // tick's tasks.
            float dt = time.getDt();
            Zoo.this.time.update(dt);

            // Saves requested during this tick are flushed at its end.
            saveAdapters();
        }
    };

    /**
     * Does nothing for temporal zoos or while loading or clearing. Otherwise all queued adapters
     * are checked first, so a bad state fails before the transaction begins.
     */
    public synchronized void saveAdapters() {
        validateThread();

        if (temporal || this.isClearing() || this.isLoading()) {
            return;
        }

        int n = saveList.size;
        if (n > 0) {
            log.debugMethod("n", n);

            for (ZooAdapter adapter : saveList) {
                adapter.checkValidStateBeforeSaving();
            }

            MemoryManager.check();

            final TransientDataStore transaction = dataStore.txBegin();

            for (ZooAdapter adapter : saveList) {
                if (log.isDebugEnabled()) {
                    log.debugMethod("adapter", adapter.getClass().getSimpleName());
                }
                adapter.save(transaction);
            }
            // The queue is emptied before the sticked saveables run, and both go into the one
            // transaction.
            saveList.clear();

            for (Callable.CP<DataStore> stickedSaveable : stickedSaveables) {
                stickedSaveable.call(transaction);
            }
            stickedSaveables.clear();

            // With an executor the commit runs elsewhere, after the transaction has been fully
            // written on this thread.
            if (saveExecutor != null) {
                saveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        dataStore.txCommit(transaction);
                    }
                });
            } else {
                dataStore.txCommit(transaction);
            }
        }
    }

    /**
     * On the working thread it runs the task now, and from any other thread at the next tick.
     * accept tells callers whether they are on the working thread.
     */
    public FilteredExecutor executor = new FilteredExecutor() {

        @Override
        public void execute(Runnable runnable) {
            if (isWorkingThreadCurrent()) {
                runnable.run();
            } else {
                runNextTime(runnable);
            }
        }

        @Override
        public boolean accept() {
            return isWorkingThreadCurrent();
        }
    };

    final ViewEventPayload viewEventPayload = new ViewEventPayload();

    /**
     * Only SHOWING, SHOWN and HIDDEN turn into events. The shared payload is reset after the
     * event, so listeners must not keep it.
     */
    public void onViewStateChange(ModelAwareGdxView<?> view, PopupType msg, DialogState state) {
        ZooEventType eventType = null;
        switch (state) {
            case SHOWING:
                eventType = ZooEventType.uiViewShowing;
                break;
            case SHOWN:
                eventType = ZooEventType.uiViewShown;
                break;
            case HIDDEN:
                eventType = ZooEventType.uiViewHidden;
                break;
        }
        if (eventType != null) {
            viewEventPayload.view = view;
            viewEventPayload.type = msg;
            viewEventPayload.state = state;
            fireEvent(eventType, viewEventPayload);
            viewEventPayload.reset();
        }
    }

    public void showUnexpectedError() {
        fireEvent(ZooEventType.uiShowError,"tokensPurchaseError");
    }    

    public void qqLogin() {
        fireEvent(ZooEventType.QQLogin,this);
    }

    public SpeciesPlacementSelection selectSpeciesLayout(String speciesId) {
        SpeciesInfo speciesInfo = speciesApi.findSpeciesInfo(speciesId);
        return selectSpeciesLayout(speciesInfo);
    }

    /**
     * The species' skin, if it has one, decides the skin passed to the placement lookup. Without
     * one the lookup gets null.
     */
    public SpeciesPlacementSelection selectSpeciesLayout(SpeciesInfo speciesInfo) {
        SkinnedBuildingInfo skinInfo      = buildingSkins.findSkinBuildingInfo(speciesInfo);
        BuildingSkinInfo    targetSkinInfo= skinInfo == null   ? null      : skinInfo.buildingSkinInfo; 
        return speciesApi.getSpeciesPlacements(speciesInfo, targetSkinInfo);
    }

    public void addAvatar(AvatarInfo avatarInfo){
        player.addAvatar(avatarInfo);
    }

    /**
     * The writer runs in the next flush that saves at least one adapter and is then removed.
     */
    public void saveWithZooState(Callable.CP<DataStore> saveable) {
        stickedSaveables.add(saveable);
    }

    /**
     * Throws when a working thread is set and the caller is a different thread.
     */
    public void validateThread() {
        if (workingThread == null) {
            return;
        }
        Thread current = Thread.currentThread();
        if (current != workingThread) {
            LangHelper.throwRuntime("Invalid thread, current=%s, working=%s", current.getName(), workingThread.getName());
        }
    }

    /**
     * Returns the previous working thread so the caller can restore it.
     */
    public Thread setWorkingThread(Thread thread) {
        log.debugMethod("thread", thread.getName());
        Thread old = workingThread;
        this.workingThread = thread;
        return old;
    }

    public Thread setWorkingThreadCurrent() {
        Thread thread = Thread.currentThread();
        Thread old = setWorkingThread(thread);
        return old;
    }

    public boolean isWorkingThreadCurrent() {
        return this.workingThread == Thread.currentThread();
    }

    /**
     * From another thread this blocks until the working thread runs the save on its next tick. The
     * holder's monitor is taken before queuing, and the runnable's notify needs that monitor, so
     * the notify cannot come before this thread starts waiting.
     */
    public byte[] saveBytesNowOrNextTime() {
        if (isWorkingThreadCurrent()) {
            return saveBytes(game.dataStore);
        } else {
            final Holder<byte[]> stateHolder = LangHelper.holder();
            synchronized (stateHolder) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        byte[] bytes = saveBytes(game.dataStore);
                        stateHolder.set(bytes);
                        synchronized (stateHolder) {
                            stateHolder.notify();
                        }
                    }
                };
                runNextTime(runnable);
                LangHelper.wait(stateHolder);
            }
            return stateHolder.get();
        }
    }

    // zoo type

    public boolean isLocal() {
        return type == ZooType.LOCAL;
    }

    public boolean isVisiting() {
        return type == ZooType.VISIT;
    }

    public boolean isIsland() {
        return type == ZooType.ISLAND;
    }

    /**
     * Only valid for island zoos, where currentIslandInfo is set.
     */
    public boolean isIsland(IslandType islandType) {
        return isIsland() && currentIslandInfo.getType() == islandType;
    }

    public void setVisiting() {
        currentIslandInfo = null;
        type = ZooType.VISIT;
    }

    public void setLocal() {
        currentIslandInfo = null;
        type = ZooType.LOCAL;
    }

    public void setIsland(IslandType island) {
        type = ZooType.ISLAND;
        // The island info is looked up by the enum constant's name.
        currentIslandInfo = islandsInfoSet.getById(island.name());
    }

    /**
     * Swaps the two gate statiks for their building versions when opening, or the buildings back
     * to statiks when closing. Missing parts are skipped in silence.
     */
    public void replaceGate(boolean open) {
        if (open) {

            // get zoo statics
            Statik gate1 = statiks.find("coreloop-gate-left");
            if (gate1 == null) {
                gate1 = statiks.find("gate-left");
            }
            Statik gate2 = statiks.find("gate-right");

            replaceStatikWithBuilding(gate1, buildingApi.buildings.findById("coreloop-gate-left2"), false);
            replaceStatikWithBuilding(gate2, buildingApi.buildings.findById("gate-right2"), true);

        } else {

            // get zoo buildings (gates)
            Building gate1 = buildings.findBuilding("coreloop-gate-left2");
            Building gate2 = buildings.findBuilding("gate-right2");

            replaceBuildingWithStatik(gate1, statiks.buildingApi.statics.findById("coreloop-gate-left"));
            replaceBuildingWithStatik(gate2, statiks.buildingApi.statics.findById("gate-right"));

        }
    }

    /**
     * With top false the building's bottom edge lines up with the statik's. Example: a statik at
     * y=10 with height 4 and a building of height 3 gives y=11. The rotation is kept.
     */
    private void replaceStatikWithBuilding(Statik statik, BuildingInfo building, boolean top) {
        if (statik != null && building != null) {
            int x = statik.bounds.x;
            int y = statik.bounds.y;
            if (!top) {
                y = y + statik.bounds.h - building.height;
            }
            boolean rotated = statik.rotated;

            statiks.remove(statik);

            buildings.build(building, x, y, rotated);
        }
    }

    /**
     * The cell at the building's origin is looked up before the building is removed and then
     * receives the statik with the same rotation.
     */
    private void replaceBuildingWithStatik(Building building, BuildingInfo statik) {
        if (building != null && statik != null) {
            int x = building.bounds.x;
            int y = building.bounds.y;
            boolean rotated = building.rotated.getBoolean();

            ZooCell cell = cells.get(x, y);
            buildings.removeBuilding(building, true);

            statiks.add(statik, cell, rotated);
        }
    }

    public void onInsufficientResourceDialogClose(ModelAwareGdxView<?> dialog) {
        fireEvent(ZooEventType.insufficientResourcesDialogClose, dialog);
    }

    public void onPurchaseViewClose(ModelAwareGdxView<?> dialog) {
        fireEvent(ZooEventType.purchaseViewClose, dialog);
    }

    public boolean isStarted() {
        return started.getBoolean();
    }

    public String getIslandId() {
        return currentIslandInfo == null ? null : currentIslandInfo.id;
    }

    public IslandType getIslandType() {
        return currentIslandInfo == null ? null : currentIslandInfo.getType();
    }

    @Autowired
    public GenericDialog dialog;

    /**
     * Loads the dialog set info under the same id and hands both to the dialog.
     */
    public void dialogStart(String id) {
        final GenericDialogSetInfo set = infoApi.loadInfo(GenericDialogSetInfo.class, id);
        dialog.activate(id, set);
    }

    @BindMethodEvents({
            @Bind(".dialog.events"),
    })
    public void onDialogEvent(PayloadEvent event) {
        GenericDialogEvent dialogEventType = (GenericDialogEvent) event.getType();
        ZooEventType type = null;
        switch (dialogEventType) {
            case activate:
                type = ZooEventType.genericDialogBegin;
                break;
            case nextBubble:
                type = ZooEventType.genericDialogNextBubble;
                break;
            case passivated:
                type = ZooEventType.genericDialogEnd;
                break;
            case viewStateChanged:
                type = ZooEventType.genericDialogViewStateChanged;
                break;
        }
        if (type != null) {
            fireEvent(type, dialog);
        }
    }

    /**
     * Falls back to road types when the zoo API has no info for the id. If neither has it, the
     * result is null.
     */
    public ObjInfo findObjInfo(String id) {
        ObjInfo result = zooApi.findObjInfo(id);
        if (result == null) {
            result = roads.roadTypes.findById(id);
        }
        return result;
    }
}
