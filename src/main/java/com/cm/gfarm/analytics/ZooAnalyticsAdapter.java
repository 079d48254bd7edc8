/*
 * Turns game events from the zoo model and the view layer into analytics event objects and hands
 * each one to a file-backed event store on the async executor. Every event comes from an object
 * pool through createEvent, which stamps the shared fields: timestamp, session id, zoo id,
 * version, level, status, the stage of any active festive event and device identifiers.
 * recordEvent writes the event on a background thread, then resets it and puts it back in the
 * pool. Session begin and end events are derived from times persisted in the preferences, which a
 * fixed-rate task keeps fresh while a zoo is bound. A debug HTTP page can flush the store,
 * download it or show its contents.
 */
package com.cm.gfarm.analytics;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.analytics.currency.CurrencyManager;
import com.cm.gfarm.analytics.event.AbstractAnalyticsEvent;
import com.cm.gfarm.analytics.event.BeautyChangeEvent;
import com.cm.gfarm.analytics.event.EventStageCompleted;
import com.cm.gfarm.analytics.event.FacebookFriendsReceivedEvent;
import com.cm.gfarm.analytics.event.FilmmakerRewardClaimEvent;
import com.cm.gfarm.analytics.event.FpsMeasureEvent;
import com.cm.gfarm.analytics.event.FragmentsUpdateEvent;
import com.cm.gfarm.analytics.event.GoogleEvent;
import com.cm.gfarm.analytics.event.HalloweenMonsterDemonSpawnedEvent;
import com.cm.gfarm.analytics.event.InsufficientResourcesEvent;
import com.cm.gfarm.analytics.event.LabExperimentSpeedupMovieEvent;
import com.cm.gfarm.analytics.event.LevelChangeEvent;
import com.cm.gfarm.analytics.event.ManagedObjectRemoveEvent;
import com.cm.gfarm.analytics.event.ObjRemoveReason;
import com.cm.gfarm.analytics.event.OfferShownEvent;
import com.cm.gfarm.analytics.event.ResourceExpenseEvent;
import com.cm.gfarm.analytics.event.ResourceIncomeEvent;
import com.cm.gfarm.analytics.event.ResourceUpdateEvent;
import com.cm.gfarm.analytics.event.SessionBeginEvent;
import com.cm.gfarm.analytics.event.SessionEndEvent;
import com.cm.gfarm.analytics.event.SkuPurchaseEvent;
import com.cm.gfarm.analytics.event.SocialLoginEvent;
import com.cm.gfarm.analytics.event.SocialLogoutEvent;
import com.cm.gfarm.analytics.event.StatusChangeEvent;
import com.cm.gfarm.analytics.event.SubscriptionDailyBonusEvent;
import com.cm.gfarm.analytics.event.ViewOpenEvent;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.FragmentReward;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.SocialProfileInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.analytics.AnalyticsEvent;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ResourceChange;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.EasterStage;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventInfo;
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offlineoffer.OfflineOffer;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.valentine.ValentineArticle;
import com.cm.gfarm.api.zoo.model.valentine.ValentineReward;
import com.cm.gfarm.api.zoo.model.valentine.ValentineStage;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.XmasArticle;
import com.cm.gfarm.api.zoo.model.xmas.XmasReward;
import com.cm.gfarm.api.zoo.model.xmas.XmasStage;
import com.cm.gfarm.billing.SkuFetcher;
import com.cm.gfarm.billing.ZooBilling;
import com.cm.gfarm.billing.ZooSku;
import com.cm.gfarm.missingresource.MissingFragmentsResources;
import com.cm.gfarm.net.ZooNetPreferences;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.thrift.api.OfferData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lorvario.common.api.appsflyer.AppsFlyerEventApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.GdxViewApiEvent;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Configured;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.net.http.HttpHandler;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.reflect.ReflectHelper;

/**
 * Bound to one Zoo at a time. Nearly every handler reads `model`, so events can only be created
 * while a zoo is bound. The HttpHandler side serves only the debug page registered in init.
 */
public class ZooAnalyticsAdapter extends BindableImpl<Zoo> implements HttpHandler {

    @Autowired
    public DebugApi debugApi;

    @Autowired
    public GdxContextGame game;

    @Autowired
    public PoolApi poolApi;

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public GdxViewApi gdxViewApi;

    @Autowired
    public GameFpsMeasure fpsMeasure;

    @Autowired
    public CurrencyManager currencyManager;

    @Autowired
    public SkuFetcher skuFetcher;

    /**
     * Configuration read here: the session gap and update interval, the FPS sampling interval and
     * frame-time cap.
     */
    @Info
    public ZooAnalyticsInfo info;

    /**
     * Persisted session state: begin time, last active time and the zoo id of the last recorded
     * event. Keeping these across launches is what lets onBind decide whether a new session
     * starts.
     */
    @Preferences
    public ZooAnalyticsPreferences prefs;

    @Preferences
    public ZooDebugSettings debugSettings;

    @Preferences
    public ZooNetPreferences zooNetPreferences;

    /**
     * Destination of every recorded event; also locked and read by the debug page.
     */
    @Autowired
    public EventFileStore store;

    @Bind(".store")
    @Autowired
    public EventFlusher flusher;

    /**
     * Optional filter for view-open events; when it is null every shown view is reported.
     */
    @Configured
    public Filter<ModelAwareGdxView<?>> viewFilter;

    /**
     * An insufficient-resources event created when a shortage is reported and held back, so that
     * the view that was closed or the SKU that was bought can be added before it is recorded.
     */
    InsufficientResourcesEvent insufficientResourcesEvent;

    @Override
    public void init() {
        // The debug HTTP page is registered only in debug builds.
        super.init();
        if (game.isDebug()) {
            debugApi.addHandler(this);
        }
    }

    @Override
    public void debug() {
        super.debug();
        // Also passes the debug call on to the store and the flusher, so both are included in
        // debug output.
        store.debug();
        flusher.debug();
    }

    /**
     * Handle of the fixed-rate session updater; cancelled and cleared in onUnbind.
     */
    ScheduledFuture<?> updateScheduledFuture;

    /**
     * Runs on the async executor while a zoo is bound. It keeps sessionLastActiveTime close to
     * now, so after a restart the gap since the last activity can be measured.
     */
    final Runnable sessionUpdateCommand = new Runnable() {
        @Override
        public void run() {
            prefs.sessionLastActiveTime = GenericBean.systime();
            prefs.save();
        }
    };

    TimeTask fpsMeasureTask;
    /**
     * Self-rescheduling task on the game time-task manager. Each run sends one FPS event for the
     * frames measured since the last run, then queues the next run.
     */
    final Runnable fpsMeasureCommand = new Runnable() {
        // Indices 0 to 4 of this array line up with the fpsP50 to fpsP999 fields set below.
        final float[] percentiles = { 0.5f, 0.75f, 0.9f, 0.99f, 0.999f };
        @Override
        public void run() {
            // Once the model is unbound the task stops here without rescheduling itself.
            if (model == null) {
                fpsMeasureTask = null;
                return;
            }
            // Percentiles are read before reset, so each event covers only the frames measured
            // since the previous run.
            float[] fps = fpsMeasure.getPercentilesFps(percentiles);
            fpsMeasure.reset();
            FpsMeasureEvent event = createEvent(FpsMeasureEvent.class);
            event.deviceModel = platformApi.getPlatformInfo().deviceModel;
            event.improvedZoomScale = model.player.prefs.zoomScale.getBoolean();
            event.fpsP50 = fps[0];
            event.fpsP75 = fps[1];
            event.fpsP90 = fps[2];
            event.fpsP99 = fps[3];
            event.fpsP999 = fps[4];
            recordEvent(event);
            // Rescheduled only after recording. The null check at the top is the only way this
            // chain ends.
            fpsMeasureTask = game.timeTaskManager.addAfter(fpsMeasureCommand, info.fpsMeasureInterval);
        }
    };

    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);

        // The flusher uses the bound zoo's data collector; onUnbind sets it back to null.
        flusher.dataCollector = model.dataCollector;

        // A session starts only after a long enough gap. For example, with startNewSessionAfter
        // 1800000 and a last active time 2000000 ms ago, dt exceeds it and startSession runs. A
        // shorter gap continues the stored session, and sid keeps its old begin time.
        long dt = systime() - prefs.sessionLastActiveTime;
        if (dt > info.startNewSessionAfter) {
            startSession();
        }

        ScheduledExecutorService scheduler = game.getAsyncExecutor();
        // Both the first delay and the period are updateSessionInterval milliseconds.
        updateScheduledFuture = scheduler.scheduleAtFixedRate(sessionUpdateCommand, info.updateSessionInterval, info.updateSessionInterval, TimeUnit.MILLISECONDS);

        // The FPS meter is bound and its task scheduled on the GDX thread through post, not on the
        // thread that called onBind.
        GdxHelper.post(new Runnable() {
            @Override
            public void run() {
                fpsMeasure.bind(game);
                fpsMeasure.dtMsMax = info.fpsMeasureDtMsMax;
                // A non-positive interval means the task is never scheduled and no FPS events are
                // sent.
                // A task still pending from an earlier bind is kept rather than scheduled twice.
                if (info.fpsMeasureInterval > 0f && fpsMeasureTask == null) {
                    fpsMeasureTask = game.timeTaskManager.addAfter(fpsMeasureCommand, info.fpsMeasureInterval);
                }
            }
        });
    }

    @Override
    protected void onUnbind(Zoo model) {
        // Pending SKU lookups are cancelled first, so a late callback does not build a purchase
        // event after the zoo is gone.
        skuFetcher.cancel();

        flusher.dataCollector = null;
        // cancelSafe is given the current future and its result is stored back into the field.
        updateScheduledFuture = LangHelper.cancelSafe(updateScheduledFuture);

        // Unbinding the FPS meter is posted to the GDX thread, the same thread that bound it. The
        // FPS task is not cancelled here; it stops itself on its next run.
        GdxHelper.post(new Runnable() {
            @Override
            public void run() {
                if (fpsMeasure != null) {
                    fpsMeasure.unbindSafe();
                };
            }
        });

        super.onUnbind(model);
    }

    void startSession() {
        // A last active time of 0 means no session was ever stored, so there is nothing to close
        // and only the begin event is sent.
        if (prefs.sessionLastActiveTime > 0) {
            SessionEndEvent event = createEvent(SessionEndEvent.class);
            event.zid = prefs.lastZid;
            // Length is whole minutes from stored begin to last activity, rounded down by integer
            // division: begin 1000000 and last active 1150000 give 150000 ms, which becomes 2
            // minutes.
            event.sessionLengthInMinutes = (int) ((prefs.sessionLastActiveTime - prefs.sessionBeginTime) / 1000L / 60L);
            event.ts = prefs.sessionLastActiveTime;
            // The level and status captured at zooLoadBegin replace those stamped by createEvent,
            // and are cleared so each pair is used for one session end only.
            if (lastLevel != null) {
                event.l = lastLevel.byteValue();
                lastLevel = null;
            }
            if (lastStatus != null) {
                event.s = lastStatus.byteValue();
                lastStatus = null;
            }
            recordEvent(event);
        }

        // Begin and last-active are set to the same instant and saved at once, so a crash right
        // after this still leaves a valid session start.
        prefs.sessionBeginTime = prefs.sessionLastActiveTime = systime();
        prefs.save();

        SessionBeginEvent event = createEvent(SessionBeginEvent.class);
        // The begin event is created after the new begin time is saved, so its sid is the new
        // session's.
        event.first = model.isNew();
        recordEvent(event);
    }

    /**
     * Last timestamp handed out by timestamp(). It can run a few milliseconds ahead of the clock
     * when many events are created close together.
     */
    transient long lastTimestamp;

    void recordEvent(final AbstractAnalyticsEvent event) {
        // The zoo id of each recorded event is persisted; zooLoadEnd compares it with the loaded
        // zoo to detect a switch of zoo.
        prefs.lastZid = event.zid;
        prefs.saveAsync();

        if (log.isDebugEnabled()) {
            log.debug(event.getClass() + " " + ReflectHelper.toStringAsProperties(event));
        }
        // After this method returns, the event belongs to the background command: it is reset and
        // pooled there, so callers must not read or change it afterwards.
        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    store.recordEvent(event, debugSettings.traceAnalytics);
                } finally {
                    // Reset and pooling sit in finally, so the object goes back to the pool even
                    // when the store throws.
                    event.reset();
                    poolApi.put(event);
                }
            }
        };
        game.execAsync(command);
    }

    <T extends AbstractAnalyticsEvent> T recordEvent(Class<T> type) {
        // For events that need no fields beyond the common ones stamped by createEvent.
        T event = createEvent(type);
        recordEvent(event);
        return event;
    }

    private void reportPurchaseToAppsFlyer(SkuInfo e) {
        try {
            // Builds the purchase payload with a fixed quantity of 1; revenue and currency are the
            // store price and its currency code.
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("af_content_id", e.id);
            values.put("af_content_type", e.type);
            values.put("af_revenue", e.price);
            values.put("af_currency", e.priceCurrencyCode);
            values.put("af_quantity", 1);
            context.getBean(AppsFlyerEventApi.class).trackEvent("af_purchase", values);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @BindMethodEvents(@Bind(".gdxViewApi.events"))
    public void onViewApiEvent(PayloadEvent event) {
        GdxViewApiEvent eventType = event.getType();
        switch (eventType) {

            case Show:
                {
                    ModelAwareGdxView<?> view = gdxViewApi.eventView;
                    // Only show events count, and only for views the filter accepts. objId is the
                    // view's class simple name.
                    if (gdxViewApi.eventShow && (viewFilter == null || viewFilter.accept(view))) {
                        ViewOpenEvent e = createEvent(ViewOpenEvent.class);
                        e.objId = view.getClass().getSimpleName();
                        recordEvent(e);
                    }
                }
                break;

        }
    }

    @BindMethodEvents(@Bind("eventManager"))
    public void onZooEvent(PayloadEvent event) {
        ZooEventType zooEventType = event.getType();
        switch (zooEventType) {

            case analyticsEvent:
                {
                    onAnalyticsEvent(event);
                }
                break;

            case offlineOfferViewed:
                {
                    OfflineOffer ooffer = event.getPayload();
                    // Offline offers report their info id; online offers below need both the offer
                    // and its offer data to be non-null before anything is reported.
                    offerShownReport(ooffer.info.id);
                }
                break;
            case offerViewed:
                {
                    Offer offer = event.getPayload();
                    if (offer != null && offer.offerData != null) {
                        offerShownReport(offer.offerData.getId());
                    }
                }
                break;
            case beautyThresholdFulfilledUpdate:
                {
                    BeautyThreshold beautyThreshold = event.getPayload();
                    // Only fulfilled thresholds are reported. index is 1-based: the threshold at
                    // position 0 is sent as 1.
                    if (beautyThreshold.fulfilled.getBoolean()) {
                        BeautyChangeEvent beautyChangeEvent = createEvent(BeautyChangeEvent.class);
                        beautyChangeEvent.index = beautyThreshold.getIndex() + 1;
                        beautyChangeEvent.threshold = beautyThreshold.info.threshold;
                        recordEvent(beautyChangeEvent);
                    }
                }
                break;
            case buildingSell:
                {
                    BuildingSelection bs = event.getPayload();
                    // A sold building is logged with the store reason, as in a warehouse store;
                    // recordManagedObjectRemoveEvent only records it when a waiting management
                    // task exists.
                    recordManagedObjectRemoveEvent(bs.building, ObjRemoveReason.store);
                }
                break;
            case filmmakerClaimReward:
                onFilmmakerEvent(event);
                break;
            case fragmentsAdded:
                onFragmentsAddedEvent(event);
                break;
            case halloweenMonsterDemonSpawned:
                {
                    recordEvent(HalloweenMonsterDemonSpawnedEvent.class);
                }
                break;
            case resourceExpense:
                onExpenseEvent(event);
                break;
            case resourceIncome:
                onIncomeEvent(event);
                break;
            case playerLevelUpClaimed:
                {
                    recordEvent(LevelChangeEvent.class);
                }
                break;
            case skuPurchase:
                onSkuPurchase(event);
                break;
            case statusClaimed:
                {
                    recordEvent(StatusChangeEvent.class);
                }
                break;
            case zooLoadBegin:
                // Visited and temporal zoos are skipped, so the level and status kept for the next
                // session end always come from the player's own zoo.
                if (!model.isVisiting() && !model.temporal) {
                    lastLevel = model.getLevelValue();
                    lastStatus = model.status.getStatusValue();
                }
                break;
            case zooLoadEnd:
                if (!model.isVisiting() && !model.temporal) {
                    long zid = model.player.getLocalZooId();
                    // Loading a zoo other than the one in the last recorded event starts a new
                    // session, which also closes the previous one.
                    if (zid != prefs.lastZid) {
                        startSession();
                    }
                }
                break;
            case eventActivated:
                // Exact class match: only a PirateEvent instance itself is reported here, not a
                // subclass.
                if (!model.isVisiting() && !model.temporal && event.getPayload().getClass() == PirateEvent.class) {
                    GoogleEvent ge = createEvent(GoogleEvent.class);
                    ge.category = "Pirate";
                    ge.action = "Pirate arrived";
                    PirateEvent pe = event.getPayload();
                    ge.label = pe.eventInfo.id;
                    recordEvent(ge);
                }
                break;
            case valentineStageClaimReward:
                onValentineEventStageComplete(event);
                break;
            case xmasStageClaimReward:
                onXmasEventStageComplete(event);
                break;
            case halloweenStageClaimReward:
                onHalloweenEventStageComplete(event);
                break;
            case easterStageClaimReward:
                onEasterEventStageComplete(event);
                break;

            case pirateEventFinish:
                {
                    GoogleEvent ge = createEvent(GoogleEvent.class);
                    ge.category = "Pirate";
                    ge.action = "Pirate event finished";
                    PirateEvent pe = event.getPayload();
                    ge.label = pe.eventInfo.id;
                    recordEvent(ge);
                }
                break;
            case socialFacebookFriendsFetched:
                {
                    Socialization socialization = event.getPayload();
                    FacebookFriendsReceivedEvent ffr = createEvent(FacebookFriendsReceivedEvent.class);
                    ffr.friendCount = socialization.facebookFriends.size();
                    recordEvent(ffr);
                }
                break;
            case warehousePlaceBuilding:
                {
                    Building building = event.getPayload();
                    // Only ship buildings are reported when placed from the warehouse; any other
                    // building is ignored here.
                    if (PirateEvent.isShipBuilding(building)) {
                        GoogleEvent ge = createEvent(GoogleEvent.class);
                        ge.category = "Pirate";
                        ge.action = "Ship moved from warehouse";
                        recordEvent(ge);
                    }
                }
                break;
            case warehouseBeforeBuildingStore:
                onWarehouseBeforeBuildingStore(event);
                break;
            case offerActivated:
            case offerTimeout:
                {
                    // Activation and timeout carry an Offer and use its offer data; a purchase
                    // carries the OfferData directly. onOfferEvent derives the action name from
                    // the event type.
                    Offer offer = event.getPayload();
                    onOfferEvent(event, offer.offerData);
                }
                break;
            case offerPurchased:
                {
                    OfferData offerData = event.getPayload();
                    onOfferEvent(event, offerData);
                }
                break;
            case playerTermsPolicyShown:
                {
                    GoogleEvent ge = createEvent(GoogleEvent.class);
                    ge.category = "GDPR";
                    ge.action = "GDPR_shown";
                    recordEvent(ge);
                }
                break;
            case playerSocialLogin:
                {
                    SocialProfileInfo socialProfileInfo = event.getPayload();
                    SocialLoginEvent socialLoginEvent = createEvent(SocialLoginEvent.class);
                    socialLoginEvent.network = socialProfileInfo.network.name();
                    recordEvent(socialLoginEvent);
                }
                break;
            case playerSocialLogout:
                {
                    SocialProfileInfo socialProfileInfo = event.getPayload();
                    SocialLogoutEvent socialLogoutEvent = createEvent(SocialLogoutEvent.class);
                    socialLogoutEvent.network = socialProfileInfo.network.name();
                    recordEvent(socialLogoutEvent);
                }
                break;
            case termsAndPolicyAccepted:
                {
                    // The accepted terms version goes into the numeric value field of the event.
                    Long versionAccepted = event.getPayload();
                    GoogleEvent ge = createEvent(GoogleEvent.class);
                    ge.category = "GDPR";
                    ge.action = "GDPR_acceptClick";
                    ge.value = versionAccepted;
                    recordEvent(ge);
                }
                break;
            case labExperimentSpeedupMovie:
                {
                    Lab lab = event.getPayload();
                    LabExperimentSpeedupMovieEvent e = createEvent(LabExperimentSpeedupMovieEvent.class);
                    e.addPayload(EventPayload.objId.name(), lab.experimentResultValue.child.id);
                    recordEvent(e);
                }
                break;
            case resourceInsufficient:
                {
                    Resource res = event.getPayload();
                    // Not recorded here: the event waits in insufficientResourcesEvent until a
                    // dialog close, a purchase view close or a SKU purchase finishes it. The
                    // amount is truncated to int.
                    insufficientResourcesEvent = createEvent(InsufficientResourcesEvent.class);
                    insufficientResourcesEvent.resourceType = res.getType().name();
                    insufficientResourcesEvent.insufficientAmount = (int)res.getAmount();
                }
                break;
            case insufficientResourcesDialogClose:
                {
                    ModelAwareGdxView<?> view = event.getPayload();
                    // A dialog close finishes the pending event with the view's name and no SKU.
                    finalizeInsufficientResourcesEvent(view, null);
                }
                break;
            case purchaseViewClose:
                {
                    ModelAwareGdxView<?> view = event.getPayload();
                    finalizeInsufficientResourcesEvent(view, null);
                }
                break;
            case subscriptionDailyRewardClaimed:
                {
                    recordEvent(SubscriptionDailyBonusEvent.class);
                }
                break;

        }
    }

    /**
     * A null offer id means nothing is reported.
     */
    private void offerShownReport(String offerId) {
        if (offerId != null) {
            OfferShownEvent e = createEvent(OfferShownEvent.class);
            e.addPayload(EventPayload.objId.name(), offerId);
            recordEvent(e);
        }
    }

    /**
     * Does nothing unless a shortage event is pending. The view name is set only when a view is
     * given, the SKU is always overwritten (null when no purchase), and the field is cleared so
     * the event is recorded once.
     */
    void finalizeInsufficientResourcesEvent(ModelAwareGdxView<?> view, String skuId) {
        if (insufficientResourcesEvent != null) {
            if (view != null) {
                insufficientResourcesEvent.objId = view.getSimpleName();
            }
            insufficientResourcesEvent.purchasedSku = skuId;
            recordEvent(insufficientResourcesEvent);
            insufficientResourcesEvent = null;
        }
    }

    void onFragmentsAddedEvent(PayloadEvent event) {
        Fragment fragment = event.getPayload();

        FragmentsUpdateEvent e = createEvent(FragmentsUpdateEvent.class);
        e.added = fragment.added;
        // The reported amount is the count before this addition: a total of 12 after adding 3 is
        // sent as amount 9 with added 3.
        e.amount = fragment.amount.getInt() - fragment.added;
        e.updateType = String.valueOf(fragment.updateReason);
        e.addPayload(EventPayload.objId.name(), fragment.speciesInfo.id);
        recordEvent(e);
    }

    void onOfferEvent(PayloadEvent event, OfferData offerData) {
        ZooEventType type = (ZooEventType) event.getType();
        // The action is the type name with its first five characters dropped: offerActivated
        // becomes Activated, offerTimeout becomes Timeout and offerPurchased becomes Purchased.
        String action = type.name().substring(5);

        GoogleEvent ge = createEvent(GoogleEvent.class);
        ge.category = "Offer";
        ge.action = action;
        ge.label = offerData.getId();

        // The discount SKU of the offer is stored as the objId payload.
        EventPayload.objId.add(ge, offerData.getDiscountSku());

        recordEvent(ge);
    }

    void onAnalyticsEvent(PayloadEvent event) {
        AnalyticsEvent ae = event.getPayload();
        if (ae.category != null) {
            // Events without a category, or whose category starts with "Collect " or "Spending ",
            // are dropped.
            if (!ae.category.startsWith("Collect ") && !ae.category.startsWith("Spending ")) {
                GoogleEvent googleEvent = createEvent(GoogleEvent.class);
                // String.valueOf makes a null action or label the text "null" rather than leaving
                // the field null.
                googleEvent.category = String.valueOf(ae.category);
                googleEvent.action = String.valueOf(ae.action);
                googleEvent.label = String.valueOf(ae.label);
                googleEvent.value = ae.value;
                recordEvent(googleEvent);
            }
        }
    }

    void onValentineEventStageComplete(PayloadEvent event) {
        // Festive stage handlers send the stage index of the event model and the id of the
        // reward's object. Resource type and amount are added only when the reward is a resource.
        Valentine valentine = (Valentine) event.getPayload();
        EventStageCompleted e = createEvent(EventStageCompleted.class);
        e.festiveEventId = ZooEventId.valentine.name();
        e.festiveEventStage = valentine.stage.stageIndex;
        e.objId = valentine.stage.reward.getObjInfo().getId();
        if (valentine.stage.reward.isResourceType()) {
            e.resourceType = valentine.stage.reward.resource.getName();
            e.amount = valentine.stage.reward.resource.amount.get();
        }

        recordEvent(e);
    }

    void onXmasEventStageComplete(PayloadEvent event) {
        Xmas xmas = (Xmas) event.getPayload();
        EventStageCompleted e = createEvent(EventStageCompleted.class);
        e.festiveEventId = ZooEventId.xmas.name();
        e.festiveEventStage = xmas.stage.stageIndex;
        e.objId = xmas.stage.reward.getObjInfo().getId();
        if (xmas.stage.reward.isResourceType()) {
            e.resourceType = xmas.stage.reward.resource.getName();
            e.amount = xmas.stage.reward.resource.amount.get();
        }

        recordEvent(e);
    }

    void onHalloweenEventStageComplete(PayloadEvent event) {
        Halloween halloween = (Halloween) event.getPayload();
        EventStageCompleted e = createEvent(EventStageCompleted.class);
        e.festiveEventId = ZooEventId.halloween1.name();
        // Halloween has no stage object here; the reward comes from getCurrentStageReward and the
        // index from currentStageIndex.
        HalloweenReward reward = halloween.getCurrentStageReward();
        e.festiveEventStage = halloween.currentStageIndex.getInt();
        e.objId = reward.getObjInfo().getId();
        if (reward.isResourceType()) {
            e.resourceType = reward.resource.getName();
            e.amount = reward.resource.amount.get();
        }

        recordEvent(e);
    }

    void onEasterEventStageComplete(PayloadEvent event) {
        Easter easter = (Easter) event.getPayload();
        EventStageCompleted e = createEvent(EventStageCompleted.class);
        e.festiveEventId = ZooEventId.easter2.name();
        e.festiveEventStage = easter.stage.stageIndex;
        e.objId = easter.stage.reward.getObjInfo().getId();
        if (easter.stage.reward.isResourceType()) {
            e.resourceType = easter.stage.reward.resource.getName();
            e.amount = easter.stage.reward.resource.amount.get();
        }

        recordEvent(e);
    }

    void onSkuPurchase(PayloadEvent event) {
        ZooSku sku = event.getPayload();
        final String id = sku.getId();
        final SkuPurchaseEvent e = createEvent(SkuPurchaseEvent.class);
        // The id sent is passed through reverseReplaceRemovedSku first, while the raw id is used
        // for the lookup below and for the shortage event.
        e.sku = ZooBilling.reverseReplaceRemovedSku(id);

        // A pending insufficient-resources event is finished first, tagged with the purchased SKU
        // and no view.
        finalizeInsufficientResourcesEvent(null, id);

        // The price is not known yet; the SKU lookup runs on the async executor, and the event is
        // created now so its timestamp is the purchase time.
        skuFetcher.schedule(new String[] { id }, game.getAsyncExecutor(), new Callable.CP<RegistryMap<SkuInfo, String>>() {
            @Override
            public void call(RegistryMap<SkuInfo, String> skus) {
                // The event is recorded only when the lookup returns info for this id.
                final SkuInfo skuInfo = skus.findByKey(id);
                if (skuInfo != null) {
                    game.execAsync(new Runnable() {
                        @Override
                        public void run() {
                            final float price = skuInfo.getPriceAmount();
                            e.price = price;
                            final String code = skuInfo.priceCurrencyCode;
                            e.priceCurrencyCode = code;

                            // Rates are loaded over HTTP once, on first need, with USD as base. A
                            // failed load is logged, and the purchase is still recorded.
                            if (!currencyManager.loaded) {
                                try {
                                    currencyManager.loadHttp();
                                    currencyManager.setBase("USD");
                                } catch (Exception ex) {
                                    log.error(ex, "currencyManager.loadHttp() failed");
                                }
                            }
                            // A NaN rate leaves priceUSD unset. Otherwise the local price is
                            // divided by the rate: a price of 90 with a rate of 75 gives 1.2.
                            float rate = currencyManager.getRate(code);
                            if (!Float.isNaN(rate)) {
                                e.priceUSD = price / rate;
                            }
                            recordEvent(e);
                            // The AppsFlyer report follows the event and uses the same SKU info.
                            reportPurchaseToAppsFlyer(skuInfo);
                        }
                    });
                }
            }
        });
    }

    void onWarehouseBeforeBuildingStore(PayloadEvent event) {
        Building building = event.getPayload();
        if (PirateEvent.isShipBuilding(building)) {
            GoogleEvent ge = createEvent(GoogleEvent.class);
            ge.category = "Pirate";
            ge.action = "Ship moved to warehouse";
            recordEvent(ge);
        }
        // Storing a ship also sends the pirate event above; the removal event is recorded for any
        // building with a waiting management task.
        recordManagedObjectRemoveEvent(building, ObjRemoveReason.store);
    }

    /**
     * Returns null when the building is null, has no management task, or its task is not waiting;
     * only a waiting task produces an event.
     */
    ManagedObjectRemoveEvent recordManagedObjectRemoveEvent(Building building, ObjRemoveReason reason) {
        ManagedObjectRemoveEvent e = null;
        if (building != null) {
            ManagementTask mt = building.findManagementTask();
            if (mt != null) {
                if (mt.taskState.is(ManagementTaskState.waiting)) {
                    e = createEvent(ManagedObjectRemoveEvent.class);
                    e.objId = building.getUnitId();
                    e.objType = ObjType.BUILDING.name();
                    e.buildingType = building.info.type.name();
                    e.reason = reason;
                    recordEvent(e);
                }
            }
        }
        return e;
    }

    void onFilmmakerEvent(PayloadEvent event) {
        String chosenReward;
        String objId = null;
        int amount;

        ProducerReward producerReward = event.getPayload();

        // Reward kinds are checked in a fixed order: a task means speedup, then info means
        // decoration, then fragment, and anything else is a resource. The speedup branch also
        // takes objId from info, and amount is the task's remaining seconds.
        if (producerReward.task != null) {
            chosenReward = "speedup";
            objId = producerReward.info.getId();
            amount = (int) producerReward.task.getTimeLeftSec();
        } else if (producerReward.info != null) {
            chosenReward = "decoration";
            objId = producerReward.info.getId();
            amount = producerReward.info.beautyPoints;
        } else if (producerReward.fragment != null) {
            chosenReward = "fragment";
            FragmentReward f = producerReward.fragment;
            objId = f.species.id;
            amount = f.amount;
        } else {
            // The resource branch names the resource type as the chosen reward and leaves objId
            // null.
            chosenReward = producerReward.resource.getType().name();
            amount = (int) producerReward.resource.getAmount();
        }

        FilmmakerRewardClaimEvent filmmakerRewardClaimEvent = createEvent(FilmmakerRewardClaimEvent.class);
        filmmakerRewardClaimEvent.chosenReward = chosenReward;
        filmmakerRewardClaimEvent.objId = objId;
        filmmakerRewardClaimEvent.amount = amount;
        recordEvent(filmmakerRewardClaimEvent);
    }

    <T extends AbstractAnalyticsEvent> T createEvent(Class<T> type) {
        // Takes a pooled instance and fills it. Callers set their own fields after this, and give
        // the object to recordEvent.
        T e = poolApi.get(type);
        e.ts = timestamp();
        e.sid = prefs.sessionBeginTime;
        // The zoo id, level and status come from the player's local zoo, not from the zoo
        // currently bound, which may be a visited one.
        Player player = model.player;
        e.zid = player.getLocalZooId();
        e.v = StringHelper.getVersionCode(platformApi.getVersionName());
        e.l = (byte) player.getLocalZooLevel();
        e.s = (byte) player.getLocalZooStatus();
        Halloween halloween = model.halloween;
        // Each active festive event adds a 1-based festiveStage payload. For xmas, valentine and
        // easter a missing stage gives index -1 and is sent as "0"; halloween uses
        // currentStageIndex + 1.
        if (halloween.isActive()) {
            String stage = String.valueOf(halloween.currentStageIndex.getInt() + 1);
            e.addPayload(EventPayload.festiveStage.name(), stage);
        }
        if (model.xmas.isActive()) {
            XmasStage xmasStage = model.xmas.stage;
            int xmasIndex = xmasStage == null ? -1 : model.xmas.stages.indexOf(xmasStage);
            e.addPayload(EventPayload.festiveStage.name(), String.valueOf(xmasIndex + 1));
        }
        if (model.valentine.isActive()) {
            ValentineStage valentineStage = model.valentine.stage;
            int valentineIndex = valentineStage == null ? -1 : model.valentine.stages.indexOf(valentineStage);
            e.addPayload(EventPayload.festiveStage.name(), String.valueOf(valentineIndex + 1));
        }
        if (model.easter.isActive()) {
            EasterStage easterStage = model.easter.stage;
            int easterIndex = easterStage == null ? -1 : model.easter.stages.indexOf(easterStage);
            e.addPayload(EventPayload.festiveStage.name(), String.valueOf(easterIndex + 1));
        }

        // The iOS vendor identifier is added only on iOS platforms.
        if (ZooPlatform.isAnyIos()) {
            e.addPayload("IDFV", platformApi.getIdentifierForVendor());
        }

        // The AppsFlyer id is attached only when the library returns one.
        AppsFlyerEventApi appsflyer = context.getBean(AppsFlyerEventApi.class);
        String appsflyerId = appsflyer.getAppsFlyerId();
        if (appsflyerId != null) {
            e.addPayload("appsflyer_id", appsflyerId);
        }

        return e;
    }

    /**
     * Returns strictly increasing timestamps for events created in the same moment. With
     * lastTimestamp 1000 and the clock at 1000, d is 0 and 1001 is returned; a second call at 1000
     * gives d 1 and returns 1002.
     */
    long timestamp() {
        long ts = systime();

        long d = lastTimestamp - ts;
        // Only a lead of 0 to 24 ms is kept. A larger lead, or a clock that has passed
        // lastTimestamp, snaps back to the clock.
        if (d >= 0 && d < 25) {
            lastTimestamp++;
            ts = lastTimestamp;
        } else {
            lastTimestamp = ts;
        }

        return ts;
    }

    <T extends ResourceUpdateEvent> T createResourceUpdateEvent(Class<T> type, ResourceChange rc) {
        // Sets the resource type and the amounts, both cast to int, and copies the change's
        // payload into the event.
        T event = createEvent(type);
        event.resourceType = rc.resourceType.name();
        event.amount = (int) rc.amount;
        event.amountBefore = (int) rc.amountBefore;

        // Every EventPayload key is copied from the resource change except eventId and
        // timeSinceEventStartInMinutes; those two are set only by the specific expense and income
        // branches.
        for (EventPayload e : EventPayload.values()) {
            switch (e) {
            case eventId: // fallthrough
            case timeSinceEventStartInMinutes:
                break;
            default:
                e.add(event, rc.payload);
            }
        }

        return event;
    }

    void onIncomeEvent(PayloadEvent event) {
        Income income = event.getPayload();

        IncomeType incomeType = income.incomeType;

        // updateType is the income type's name; the switch below adds type-specific payload, and
        // types not listed get only the common fields.
        ResourceIncomeEvent e = createResourceUpdateEvent(ResourceIncomeEvent.class, income);
        e.updateType = incomeType.name();

        switch (incomeType) {
        case profit:
            // A profit payload carries its building, whose upgrade level is added.
            Profit profit = income.getPayload();
            Building building = profit.building;
            EventPayload.upgradeLevel.add(e, building.getUpgradeLevel());
            break;

        case labExperimentResultSell:
            {
                Lab lab = income.getPayload();
                // The experiment result may be absent; objId is added only when it is present.
                LibrarySpecies result = lab.experimentResultValue.result.get();
                if (result != null) {
                    EventPayload.objId.add(e, result.info);
                }
            }
            break;

        case buildingSell:
            BuildingSelection buildingSelection = income.getPayload();
            EventPayload.objId.add(e, buildingSelection.building);
            break;

        case roadSell:
            Roads roads = income.getPayload();
            RoadTypeInfo roadTypeInfo = roads.sellRoadCell.roadType;
            EventPayload.objId.add(e, roadTypeInfo.id);
            break;

        case skuPurchase:
            ZooSku zooSku = income.getPayload();
            // The default SKU info from the billing API supplies the value stored as priceUSD;
            // without it the payload is left out.
            SkuInfo defaultSkuInfo = skuFetcher.billingApi.getDefaultSkuInfo(zooSku.getId());
            if (defaultSkuInfo != null) {
                EventPayload.priceUSD.add(e, defaultSkuInfo.price);
            }
            break;

        case curiositySlot:
            CuriositySlot slot = income.getPayload();
            e.addPayload(EventPayload.curiositySlotType.name(), slot.getType());
            ObjInfo objInfo = slot.obj.get();
            EventPayload.objId.add(e, objInfo.id);
            break;

        // Both pirate income types carry the card game, whose model is cast to PirateEvent to get
        // the event info.
        case pirateCardGame:
        case pirateReward:
            PirateCardGame pirateCardGame = income.getPayload();
            EventPayload.eventId.add(e, ((PirateEvent)pirateCardGame.getModel()).eventInfo);
            break;

        default:
            break;
        }

        recordEvent(e);
    }

    void onExpenseEvent(PayloadEvent event) {
        Expense expense = event.getPayload();

        // Shares the payload copying with income events; the switch below adds what each expense
        // type needs.
        ResourceExpenseEvent e = createResourceUpdateEvent(ResourceExpenseEvent.class, expense);

        ExpenseType expenseType = expense.expenseType;
        e.updateType = expenseType.name();
        e.paidAmount = expense.paidAmount;
        // Only the first expense after a purchase, expenseIndex 0, carries the last purchase
        // index.
        if (expense.expenseIndex == 0) {
            e.firstExpenseAfterPurchase = expense.lastPurchaseIndex;
        }

        switch (expenseType) {
            case mallBuy:
                MallRequirement mallRequirement = (MallRequirement) expense.getPayload();
                EventPayload.objId.add(e, mallRequirement.mallInfo.id);
                break;

            case buildingUpgrade:
                Building building = expense.getPayload();
                if (PirateEvent.isShipBuilding(building)) {
                    // During a running pirate event a ship upgrade is tagged with that event and
                    // whole minutes since it began: 150 seconds gives 2.5, which Math.round sends
                    // as 3.
                    EventAdapter eventAdapter = model.events.currentEvent.get();
                    if (eventAdapter instanceof PirateEvent) {
                        PirateEvent pe = (PirateEvent) eventAdapter;
                        EventPayload.eventId.add(e, pe.eventInfo);
                        EventPayload.timeSinceEventStartInMinutes.add(e, String.valueOf(Math.round(pe.getTimeSinceStart() / 60f)));
                    } else {
                        // With no pirate event running, the finished pirate event with the highest
                        // finishing level is chosen. A strict comparison keeps the first found on
                        // ties, and -1 as the start means any recorded level wins.
                        int maxLevel = -1;
                        String eventId = null;
                        for (EventInfo fe : model.events.finishedEventsAtLevel.keys()) {
                            if (fe.type == EventType.pirate) {
                                int finishedAtLevel = model.events.finishedEventsAtLevel.get(fe, -1);
                                if (finishedAtLevel > maxLevel) {
                                    maxLevel = finishedAtLevel;
                                    eventId = fe.getId();
                                }
                            }
                        }
                        // With no finished pirate event found, the plain label "completed" is
                        // sent.
                        if (eventId != null) {
                            EventPayload.eventId.add(e, "completedChapter:" + eventId);
                        } else {
                            EventPayload.eventId.add(e, "completed");
                        }
                    }
                }
                break;

            case obstacleRemove:
                Obstacle obstacle = expense.getPayload();
                EventPayload.objId.add(e, obstacle.info.id);
                break;

            case curiositySlotsUpdate:
                Curiosity curiosity = expense.getPayload();
                // The count sent is one more than paidUpdateCount: 0 paid updates give 1.
                e.addPayload(EventPayload.curiosityPaidUpdateCount.name(), curiosity.paidUpdateCount + 1);
                break;

            case curiositySlotBuy:
                CuriositySlot slot = expense.getPayload();
                e.addPayload(EventPayload.curiositySlotType.name(), slot.getType());
                ObjInfo objInfo = slot.obj.get();
                EventPayload.objId.add(e, objInfo.id);
                if (slot.species != null) {
                    e.addPayload(EventPayload.speciesRarity.name(), slot.species.rarity.name());
                }
                break;

            case roadsBuy:
                Roads roads = expense.getPayload();
                RoadTypeInfo roadTypeInfo = roads.selectedRoadType.get();
                EventPayload.objId.add(e, roadTypeInfo.id);
                break;

            case xmasShop:
                XmasArticle article = expense.getPayload();
                XmasReward reward = article.reward;
                // Each reward part that is present adds its own objId and objType pair.
                if (reward.avatar != null) {
                    e.addPayload(EventPayload.objId.name(), reward.avatar.getId());
                    e.addPayload(EventPayload.objType.name(), "avatar");
                }
                if (reward.decoration != null) {
                    e.addPayload(EventPayload.objId.name(), reward.decoration.getId());
                    e.addPayload(EventPayload.objType.name(), "decoration");
                }
                if (reward.species != null) {
                    e.addPayload(EventPayload.objId.name(), reward.species.getId());
                    e.addPayload(EventPayload.objType.name(), "species");
                }
                break;
            case valentineShop:
                ValentineArticle vArticle = expense.getPayload();
                ValentineReward vReward = vArticle.reward;
                if (vReward.avatar != null) {
                    e.addPayload(EventPayload.objId.name(), vReward.avatar.getId());
                    e.addPayload(EventPayload.objType.name(), "avatar");
                }
                if (vReward.decoration != null) {
                    e.addPayload(EventPayload.objId.name(), vReward.decoration.getId());
                    e.addPayload(EventPayload.objType.name(), "decoration");
                }
                if (vReward.species != null) {
                    e.addPayload(EventPayload.objId.name(), vReward.species.getId());
                    e.addPayload(EventPayload.objType.name(), "species");
                }
                break;
            case beaverOfferAccept:
                BeaverOffer bo = expense.getPayload();
                EventPayload.objId.add(e, bo.decoration);
                break;
            case plantSeed:
                BuildingInfo res = expense.getPayload();
                EventPayload.objId.add(e, res.getId());
                break;
            case halloweenPurchaseAvatar:
            case halloweenPurchaseDecoration:
                HalloweenReward halloweenReward = expense.getPayload();
                EventPayload.objId.add(e, halloweenReward.getObjInfo());
                break;
            case eventStageSpeedup:
                Events events = expense.getPayload();
                EventPayload.objId.add(e, events.getCurrentStageId());
                break;
            case fragmentsPurchase:
                MissingFragmentsResources mfr = expense.getPayload();
                EventPayload.objId.add(e, mfr.species.id);
                e.addPayload(EventPayload.fragmentMissingAmount.name(), mfr.missingFragments);
                break;
            case labExperimentSpeedup:
                {
                    Lab lab = expense.getPayload();
                    EventPayload.objId.add(e, lab.experimentResultValue.child.id);
                }
                break;
            case piratePurchaseExtraPick:
            case pirateBuyNewShot:
                PirateCardGame pirateCardGame = expense.getPayload();
                // The eventId payload packs the event id and the previous reward type and amount
                // into one comma-separated text, even when no reward was claimed.
                String prevClaimedReward = pirateCardGame.getModel().eventInfo.getId()
                        +  ", previousReward: " + pirateCardGame.prevClaimedRewardType
                        +  ", previousRewardAmount: " + pirateCardGame.prevClaimedRewardAmount;
                // The separate previous reward fields are added only when a reward type was
                // claimed.
                if (pirateCardGame.prevClaimedRewardType != null) {
                    EventPayload.previousReward.add(e, pirateCardGame.prevClaimedRewardType);
                    EventPayload.previousRewardAmount.add(e, Integer.toString(pirateCardGame.prevClaimedRewardAmount));
                }
                if (pirateCardGame.prevClaimedAmaizingFragment != null) {
                    EventPayload.objId.add(e, pirateCardGame.prevClaimedAmaizingFragment);
                }
                EventPayload.eventId.add(e, prevClaimedReward);
                break;
            case piratePurchaseShip:
                // A ship purchase carries the pirate event itself.
                PirateEvent pe = expense.getPayload();
                EventPayload.eventId.add(e, pe.eventInfo);
                break;
        }

        recordEvent(e);
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response) throws IOException {
        // The flush command flushes and then still renders the page; download streams the raw
        // store and returns before rendering.
        String cmd = request.getParameter("cmd");
        if ("flush".equals(cmd)) {
            flusher.flush();
        } else if ("download".equals(cmd)) {
            response.setContentType("text/plain");
            // The store stays locked while its stream is copied, and finally unlocks it even if
            // the copy fails.
            InputStream is = store.lock();
            try {
                IOHelper.copy(is, response.outputStream);
            } finally {
                store.unlock(is, false);
            }
            return;
        }

        // The page shows command buttons, the configuration, preferences, store path and length,
        // the flusher task, and then the whole store file as text.
        HtmlWriter html = response.getHtml();
        html.commandsForm("refresh", "flush", "download");
        html.h1(getSimpleName());
        html.propertyTable("info", info, "prefs", prefs, "filePath", store.file.path(), "fileLen", store.length(), "flusher.task", flusher.task);
        html.text(store.file.readString());
    }

    /**
     * Level and status captured at zooLoadBegin for the player's own zoo, used and cleared by the
     * next session end event.
     */
    transient Integer lastLevel;
    transient Integer lastStatus;
}
