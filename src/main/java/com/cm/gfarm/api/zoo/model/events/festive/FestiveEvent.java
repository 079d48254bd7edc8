/*
 * Runs a seasonal zoo event that takes the player through an ordered list of stages, each with a
 * reward on completion. It also runs a shop of event articles, rewarded video placements, a
 * companion-app promotion and an optional paid pass. Stages and articles are built from info sets
 * in createAdapters, and onActivate enters the first stage. The player then moves forward through
 * fulfillStage, the outro dialog callback and claimStageReward, which activates the next stage or
 * clears the current one after the last. Stage, dialog flags, ad countdown, pending tasks, cashed
 * tokens and pass state persist through onSave and onLoad, which must write and read fields in the
 * same order; most player actions only fire ZooEventType events for views.
 */
package com.cm.gfarm.api.zoo.model.events.festive;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.SplashScreenPrefs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;
import com.cm.gfarm.api.zoo.model.events.festive.npc.FestiveEventNpcController;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjs;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventStaticObj;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticleInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageInfo;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageState;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.socialization.AvatarInfo;

import java.util.Comparator;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class FestiveEvent extends AbstractFestiveZooEventEx implements PurchaseHandler {
    /**
     * Stage definitions in the order they are played; createStages turns each into a
     * FestiveEventStage with a 1-based index.
     */
    @Info
    public InfoSet<FestiveEventStageInfo> festiveEventStages;

    /**
     * Shop entries with their own price; an entry's position in this set also orders unstaged
     * articles in the comparator set up by init.
     */
    @Info
    public InfoSet<FestiveEventArticleInfo> festiveEventArticles;

    @Info
    public InfoSet<GenericDialogSetInfo> festiveEventDialogs;

    @Info
    public InfoSet<FestiveEventObjInfo> festiveEventObjs;

    /**
     * Event-wide settings such as the pass SKU, collaboration delays, highlight price, NPC and app
     * data, and flags like hideLockedStageArticles.
     */
    @Info
    public FestiveEventInfo festiveEventInfo;

    /**
     * Stage being played now; null before activation and after the final stage reward is claimed,
     * and many methods treat null as no stage.
     */
    public final Holder<FestiveEventStage> stage = new Holder.Impl<FestiveEventStage>();

    /**
     * All stages in play order, keyed by id; onLoad looks up a saved stage here, and findPrev and
     * findNext walk its neighbours.
     */
    public final RegistryMap<FestiveEventStage, String> stages = LangHelper.<FestiveEventStage, String>registryMap();

    /**
     * Tab shown on the event screen; a listener added in onStart plays the tab sound only when the
     * value actually changes.
     */
    public final Holder<FestiveEventScreenViewType> selectedView = LangHelper.holder();

    public final Registry<FestiveEventArticle> articles = LangHelper.registry();

    /**
     * Starts true and is cleared, with a save, the first time show() runs.
     */
    public final MBooleanHolder attention = LangHelper.booleanHolder(true);

    /**
     * Pending one-shot re-check from scheduleCheckSubsequentStageFulfill; it is cancelled before
     * rescheduling, so at most one is pending.
     */
    private TimeTask checkSubsequentStageFulfill;

    public FestiveEventNpcController npc;
    public FestiveEventObjs objs;
    public FestiveEventDialogs dialog;
    /**
     * Intro, outro and completed flags for the current stage; show() replays the intro or outro
     * while its flag is false, and claimStageReward requires stageCompleted.
     */
    public boolean stageIntroPassed;
    public boolean stageOutroPassed;
    public boolean stageCompleted;

    /**
     * Reward for installing the companion app, built in onStart from rewardDecorId and granted
     * once through getRewardForDownloading.
     */
    public BaseReward downloadReward;
    private boolean downloadRewardGranted;

    /**
     * Rewarded video uses left before the cooldown refills them; the placement is enabled only
     * while this is above zero during an object-collecting stage.
     */
    public int fulfillPlacementCountdown;
    /**
     * Pending cooldown, started by the first ad of a round; when it ends the countdown is reset to
     * the stage's adUseBeforeCD.
     */
    public SystemTimeTask fulfillPlacementCooldownTask;

    /**
     * Rewarded video that highlights a static object for free through onGoToObject once watched.
     */
    public final ZooVideoPlacement highlightPlacement = new ZooVideoPlacement() {
        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.FestiveEvent_freeHighlight;
        }

        @Override
        public Zoo getZoo() {
            return zoo;
        }

        @Override
        public void onRewarded() {
            onGoToObject();
        }
    };

    /**
     * Rewarded video that grants adObjCount objects for the current stage.
     */
    public final ZooVideoPlacement fulfillPlacement = new ZooVideoPlacement() {
        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.FestiveEvent_freeResources;
        }

        @Override
        public Zoo getZoo() {
            return zoo;
        }

        @Override
        public void onRewarded() {
            fireEvent(ZooEventType.festiveEventObjAdReward, FestiveEvent.this);
            int objCount = getAdObjCount();
            objs.collectObjs(null, objCount);
            // The first ad of a round starts the cooldown, not the last. Example: with
            // adUseBeforeCD 3 and adCD 600, the first view starts a 600 second timer; after the
            // third view the countdown is 0 and the ad is off until the timer ends and restores 3
            // uses.
            if (fulfillPlacementCooldownTask == null) {
                fulfillPlacementCooldownTask = systemTimeTaskManagerDurable.addAfter(fulfillPlacementCooldownEndRunnable, TimeHelper.secToMs(stage.get().stageInfo.adCD));
            }
            fulfillPlacementCountdown--;
            fulfillPlacementUpdate();
            save();
        }
    };

    /**
     * Ends an ad cooldown. It returns without changes when model is null, and otherwise refills
     * the countdown from the current stage, or sets it to 0 when there is none.
     */
    final Runnable fulfillPlacementCooldownEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (model == null) {
                return;
            }
            fulfillPlacementCooldownTask = null;
            fulfillPlacementCountdown = stage.isNull() ? 0 : stage.get().stageInfo.adUseBeforeCD;
            save();
            fulfillPlacementUpdate();
        }
    };

    /**
     * Timer for the collaboration popup; each run shows the popup and re-arms the timer with the
     * cooldown delay, so it repeats until stopCollaboration cancels it.
     */
    public final SystemTimeTaskWrapper scheduledCollaboration = new SystemTimeTaskWrapper(systemTimeTaskManagerDurableFactory) {

        @Override
        public void exec() {
            // No popup while zoo.isVisiting() is true, and the timer is not re-armed in that case.
            if (zoo.isVisiting()) {
                return;
            }
            showCollaboration();
            scheduleCollaborationPopup(false);
            FestiveEvent.this.save();
        }
    };

    /**
     * True while the collaboration offer is shown; stopCollaboration clears it.
     */
    public final MBooleanHolder collaborationActive = LangHelper.booleanHolder();

    /**
     * Tokens owed for highlights bought while visiting another zoo; onStart subtracts them from
     * the player's own resources when not visiting and resets this to 0.
     */
    public final MIntHolder cashedPrice = LangHelper.intHolder();

    @Autowired
    public Sku passSku;

    /**
     * Whether the pass was bought; gates pass rewards in claimStageReward, updateStageArticles and
     * consumePassRewards.
     */
    public final MBooleanHolder passOn = LangHelper.booleanHolder();

    /**
     * Set once consumePassRewards has granted pass rewards for completed stages, so start() does
     * not grant them again.
     */
    public boolean passRewardsClaimed;

    /**
     * Used on non-Android platforms in place of an install check; downloadApp sets it once the
     * store link has been opened.
     */
    private boolean iosAppStoreShown;

    public FestiveEventStage getCurrentStage() {
        return stage.get();
    }

    @Override
    public void init() {
        super.init();
        // Each article gets a sort key: an article tied to a stage uses its 1-based stage index,
        // and any other uses the stage count plus its position in festiveEventArticles. Example:
        // with 3 stages, a stage-2 article has key 2 and an unstaged article at position 1 has key
        // 4, so stage rewards come first in play order.
        articles.setComparator(new Comparator<FestiveEventArticle>() {
            @Override
            public int compare(FestiveEventArticle o1, FestiveEventArticle o2) {
                int size = stages.size();
                FestiveEventStage stage1 = o1.stage;
                int index1 = stage1 == null ? size + festiveEventArticles.indexOf(o1.info) : stage1.stageIndex;
                FestiveEventStage stage2 = o2.stage;
                int index2 = stage2 == null ? size + festiveEventArticles.indexOf(o2.info) : stage2.stageIndex;
                return index1 - index2;
            }
        });
    }

    @Override
    public void onClear() {
        // Resets runtime state and cancels the ad cooldown, fulfil re-check and collaboration
        // timers. stageOutroPassed is set true so show() does not try to replay an outro
        // afterwards.
        stage.reset();
        stageCompleted = false;
        npc = null;
        objs = null;
        dialog = null;
        stages.clear();
        articles.clear();
        checkSubsequentStageFulfill = Task.cancelSafe(checkSubsequentStageFulfill);
        stageOutroPassed = true;
        downloadReward = null;
        downloadRewardGranted = false;
        fulfillPlacementCountdown = 0;
        fulfillPlacementCooldownTask = Task.cancelSafe(fulfillPlacementCooldownTask);
        scheduledCollaboration.cancel();
        collaborationActive.reset();
        passOn.reset();
        passRewardsClaimed = false;
    }

    /**
     * A pass event is one whose info names a pass SKU.
     */
    public boolean isPassEvent() {
        return !StringHelper.isEmpty(festiveEventInfo.passSku);
    }

    public boolean isPassOff() {
        return passOn.isFalse();
    }

    /**
     * Objects granted per rewarded video; 0 when there is no current stage.
     */
    public int getAdObjCount() {
        if (stage.isNull()) {
            return 0;
        }
        return stage.get().stageInfo.adObjCount;
    }

    /**
     * Recomputes whether the free-resources ad is offered; call it after any change to the
     * countdown or the stage.
     */
    void fulfillPlacementUpdate() {
        fulfillPlacement.videoAdEnabled.setBoolean(fulfillPlacementCountdown > 0 && stage.isNotNull() && stage.get().isCollectObjs());
    }

    @Override
    public void start() {
        super.start();
        // Grants the pass rewards for stages already completed when the pass is on but those
        // rewards were never handed out.
        if (isActive() && isPassEvent() && passOn.getBoolean() && !passRewardsClaimed) {
            consumePassRewards();
        }
    }

    /**
     * Enters the running state and makes the first stage current without its intro dialog. It then
     * arms the collaboration popup with the activation delay and fills the ad countdown from that
     * stage.
     */
    @Override
    protected void onActivate() {
        updateEventState(ZooEventState.running);
        fireEvent(ZooEventType.festiveEventActivated, this);
        // An event with no stages keeps stage null, which leaves the countdown at 0.
        if (stages.size() != 0) {
            activateStage(stages.get(0), false);
        }
        scheduleCollaborationPopup(true);
        fulfillPlacementCountdown = stage.isNull() ? 0 : stage.get().stageInfo.adUseBeforeCD;
        fulfillPlacementUpdate();
    }

    @Override
    protected void onLoad(DataIO in) {
        // Fields are read in exactly the order onSave writes them; the stage is stored as an id
        // hash and comes back null when none was saved.
        FestiveEventStageInfo stageInfo = in.readIdHashSafe(festiveEventStages);
        if (stageInfo != null) {
            //activate current stage
            stage.set(stages.get(stageInfo.id));
            // Every stage before the saved one is restored as completed, because stages are played
            // strictly in order.
            stage.get().state.set(FestiveEventStageState.current);

            //activate completed stages
            FestiveEventStage st = stages.findPrev(stage.get());
            while (st != null) {
                st.state.set(FestiveEventStageState.completed);
                st = stages.findPrev(st);
            }
        } else {
            //no stage is active, mark them all as completed
            for (FestiveEventStage st : stages) {
                st.state.set(FestiveEventStageState.completed);
            }
        }
        stageIntroPassed = in.readBoolean();
        stageOutroPassed = in.readBoolean();
        stageCompleted = in.readBoolean();

        in.readHolder(attention);

        downloadRewardGranted = in.readBoolean();

        fulfillPlacementCountdown = in.readInt();
        // Cooldown length in milliseconds from the loaded stage's adCD seconds, or 0 with no
        // stage; readTaskTime receives it along with duration plus systime().
        long duration = (long) (stageInfo == null ? 0 : stageInfo.adCD * 1000);
        fulfillPlacementCooldownTask = in.readTaskTime(systemTimeTaskManagerDurable, fulfillPlacementCooldownEndRunnable, duration, duration + systime(), true);

        in.readHolder(collaborationActive);

        // The collaboration timer restores its own pending state and duration.
        scheduledCollaboration.loadWithDuration(in);

        in.readHolder(cashedPrice);
        iosAppStoreShown = in.readBoolean();
        in.readHolder(passOn);
        // getVersion returns 1, so onSave always writes this flag; saves at version 0 lack it and
        // leave the current value in place.
        if (version >= 1) {
            passRewardsClaimed = in.readBoolean();
        }
    }

    @Override
    protected void onSave(DataIO out) {
        // Write order must match the read order in onLoad field for field; adding a field means
        // adding it at the same place in both.
        out.writeIdHash(stage.get());
        out.writeBoolean(stageIntroPassed);
        out.writeBoolean(stageOutroPassed);
        out.writeBoolean(stageCompleted);

        out.writeHolder(attention);

        out.writeBoolean(downloadRewardGranted);

        out.writeInt(fulfillPlacementCountdown);
        out.writeTaskTime(fulfillPlacementCooldownTask);

        out.writeHolder(collaborationActive);
        scheduledCollaboration.saveWithDuration(out);

        out.writeHolder(cashedPrice);
        out.writeBoolean(iosAppStoreShown);
        out.writeHolder(passOn);
        out.writeBoolean(passRewardsClaimed);
    }

    /**
     * Builds runtime view state after load: default tab, download reward, settlement of cashed
     * tokens, collaboration offer, pass SKU and stage articles.
     */
    @Override
    public void onStart() {
        selectedView.set(FestiveEventScreenViewType.STAGES);
        selectedView.addListener(new HolderListener.Adapter<FestiveEventScreenViewType>() {
            @Override
            public void afterSet(HolderView<FestiveEventScreenViewType> oHolder, FestiveEventScreenViewType newValue, FestiveEventScreenViewType oldValue) {
                if (oldValue == newValue) {
                    return;
                }
                fireEvent(ZooEventType.festiveEventTabsSound, FestiveEvent.this);
            }
        });
        // Without rewardDecorId, downloadReward stays null, and consumeReward then does nothing
        // for it.
        if (festiveEventInfo.rewardDecorId != null) {
            downloadReward = new BaseReward();
            downloadReward.setObjInfo(zoo.buildingApi.buildings.findById(festiveEventInfo.rewardDecorId));
        }
        fulfillPlacementUpdate();
        highlightPlacement.videoEnable(stage.isNotNull() && stage.get().isCollectStaticObjs());

        // Settles tokens spent on highlights while visiting; this is the only place the own zoo
        // pays them, after which cashedPrice returns to 0.
        if (!zoo.isVisiting() && cashedPrice.getInt() > 0) {
            ResourceType type = ResourceType.TOKEN;
            zoo.getResources().sub(ExpenseType.festiveEventPurchaseObjs, model, type, cashedPrice.getInt());
            cashedPrice.setInt(0);
            save();
        }

        // Offers the collaboration on the zoo's next run when the app reward is still unclaimed
        // and no popup timer is pending, then arms the cooldown timer.
        if (!zoo.isVisiting() && festiveEventInfo.showSpecialHudButton && !downloadRewardGranted && !scheduledCollaboration.isPending()) {
            zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    showCollaboration();
                    scheduleCollaborationPopup(false);
                    save();
                }
            });
        }
        // Registers this event as the purchase handler for the pass SKU, so a completed purchase
        // reaches onPurchase.
        if (festiveEventInfo.passSku != null) {
            passSku.configure(festiveEventInfo.passSku, this, getZoo().executor);
        }
        // Adds articles for completed stages that createAdapters skipped while those stages were
        // locked.
        updateStageArticles();
    }

    @Override
    protected void createAdapters() {
        // Stages must exist before articles, because createArticles links each article to the
        // stage that gives its object as a reward.
        createStages();
        createArticles();
        updateStageArticles();

        // The NPC controller is optional; npc stays null unless the info asks for it.
        if (festiveEventInfo.createNpcVisitor) {
            npc = addAdapter(FestiveEventNpcController.class);
        }
        objs = addAdapter(FestiveEventObjs.class);
        dialog = addAdapter(FestiveEventDialogs.class);
    }

    void createStages() {
        stages.clear();
        // Stage indexes start at 1, which getCurrentStageIndex, isFirstStage and
        // getStagesPassCongrats rely on.
        int stageIndex = 1;
        for (FestiveEventStageInfo si : festiveEventStages) {
            FestiveEventStage st = new FestiveEventStage();
            st.event = this;
            st.stageInfo = si;
            st.stageIndex = stageIndex++;
            st.reward = createReward(si.reward);
            // rewardPass stays null for events without a pass SKU, which findStageWithReward and
            // claimStageReward check.
            if (isPassEvent()) {
                st.rewardPass = createReward(si.rewardPass);
            }
            stages.add(st);
        }
    }

    BaseReward createReward(RewardInfo rewardInfo) {
        return new BaseReward(rewardInfo, zoo);
    }

    void createArticles() {
        // A shop article whose object is also a stage reward is tied to that stage. With
        // hideLockedStageArticles it is left out here, and updateStageArticles adds it once the
        // stage completes.
        for (FestiveEventArticleInfo ai : festiveEventArticles) {
            ObjInfo objInfo = zoo.findObjInfo(ai.id);
            FestiveEventStage stage = findStageWithReward(objInfo);
            if (stage != null && festiveEventInfo.hideLockedStageArticles) {
                continue;
            }
            addArticle(objInfo, ai, stage);
        }
        // Objects from these catalogs that belong to this event are added with their catalog price
        // and no stage.
        addArticles(zoo.buildingApi.kiosks);
        addArticles(zoo.buildingApi.decorations);
        addArticles(zoo.playerApi.avatars);
        addArticles(zoo.roads.roadTypes);
    }

    /**
     * Returns the first stage whose reward or pass reward is this exact ObjInfo instance, or null.
     * && binds tighter than ||, so rewardPass is only read when present.
     */
    FestiveEventStage findStageWithReward(ObjInfo objInfo) {
        for (int i = 0; i < stages.getSize(); i++) {
            FestiveEventStage stage = stages.get(i);
            if (stage.reward.getObjInfo() == objInfo || stage.rewardPass != null && stage.rewardPass.getObjInfo() == objInfo) {
                return stage;
            }
        }
        return null;
    }

    /**
     * Only acts with hideLockedStageArticles: each completed stage's reward object becomes an
     * article, and so does its pass reward once the pass is on.
     */
    void updateStageArticles() {
        if (festiveEventInfo.hideLockedStageArticles) {
            for (int i = 0; i < stages.getSize(); i++) {
                FestiveEventStage stage = stages.get(i);
                if (stage.isCompleted()) {
                    updateStageArticle(stage, stage.reward);
                    if (isPassEvent() && passOn.getBoolean() && stage.rewardPass != null) {
                        updateStageArticle(stage, stage.rewardPass);
                    }
                }
            }
        }
    }

    /**
     * Adds an article for a reward object only if it has one, the object is listed in
     * festiveEventArticles, and no article for the same ObjInfo exists yet, so repeated calls add
     * nothing new.
     */
    void updateStageArticle(FestiveEventStage stage, BaseReward reward) {
        ObjInfo objInfo = reward.getObjInfo();
        if (objInfo == null) {
            // reward has no object
            return;
        }
        FestiveEventArticleInfo ai = festiveEventArticles.findById(objInfo.id);
        if (ai == null) {
            // not available for sale
            return;
        }
        for (int i = 0; i < articles.getSize(); i++) {
            if (articles.get(i).getObjInfo() == objInfo) {
                // already added
                return;
            }
        }
        addArticle(objInfo, ai, stage);
    }

    void addArticles(InfoSet<? extends ObjInfo> infoSet) {
        for (ObjInfo objInfo : infoSet) {
            if (objInfo.event == getEventId()) {
                addArticle(objInfo, null, null);
            }
        }
    }

    /**
     * Price comes from the article info when given, otherwise from the object's own price;
     * purchase state is filled in before the article joins the registry.
     */
    FestiveEventArticle addArticle(ObjInfo objInfo, FestiveEventArticleInfo ai, FestiveEventStage stage) {
        FestiveEventArticle article = new FestiveEventArticle();
        article.event = this;
        if (ai != null) {
            article.info = ai;
            article.price.set(ai.type, ai.price);
        } else {
            article.price.set(objInfo.priceType, objInfo.price);
        }
        article.stage = stage;
        article.reward = new BaseReward();
        article.reward.setObjInfo(objInfo);
        updatePurchased(article);
        articles.add(article);
        return article;
    }

    /**
     * Time ran out: the collaboration is withdrawn and the event moves to winning, where the
     * screen opens on the shop.
     */
    @Override
    protected void onTimeout() {
        stopCollaboration();
        updateEventState(ZooEventState.winning);
    }

    /**
     * Passivation ends the event outright through claimFinalReward, which clears stages and
     * articles.
     */
    @Override
    protected void onPassivate() {
        stopCollaboration();
        objs.onPassivate();
        claimFinalReward();
    }

    /**
     * When the screen closes in the winning state, the final success view follows, unless a road
     * type is selected, as after picking a road article.
     */
    public void onViewVisible(boolean visible) {
        log.debugMethod("visible", visible);

        if (!visible && eventState.is(ZooEventState.winning)) {
            if (zoo.roads.selectedRoadType.isNotNull()) {
                return;
            }
            fireEvent(ZooEventType.festiveEventShowFinalSuccess, this);
        }
    }

    /**
     * Moves from the final success view to the shop tab.
     */
    public void onFinalOk() {
        selectedView.set(FestiveEventScreenViewType.ARTICLES);
        fireEvent(ZooEventType.festiveEventShow, this);
    }

    public void onExitConfirmed() {
        onFinalExit();
    }

    public void onFinalExit() {
        passivate();
    }

    /**
     * Debug commands from the event's HTTP page; each one shortcuts a player flow or a timer.
     */
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        String cmd = request.getParameter("cmd");
        if ("createObj".equals(cmd)) {
            createObj();
        }
        else if ("showStageReward".equals(cmd)) {
            fireEvent(ZooEventType.festiveEventShowStageReward, this);
        }
        else if ("fulfillStage".equals(cmd)) {
            if (stage.isNotNull() && stage.get().isCollectObjs()) {
                objs.debugFulfillStage();
            }
        }
        else if ("fulfillAllStages".equals(cmd)) {
            // Marks every stage completed and clears the current stage, the same end state as
            // after the last stage reward.
            for (FestiveEventStage st : stages) {
                if (!st.isCompleted()) {
                    st.state.set(FestiveEventStageState.completed);
                }
            }
            stage.setNull();
        }
        else if ("speedUpObjs".equals(cmd)) {
            objs.debugSpeedUpObjGenerate();
        }
        else if ("add10Objs".equals(cmd)) {
            objs.numObjsCollected.add(10);
            objs.objsRating.add(10);
            objs.checkStageFulfilled();
        }
        else if ("end10sec".equals(cmd)) {
            // Shortens a pending event timeout to 10 seconds.
            if (task.isPending()) {
                scheduleTimeout(0, 10);
                save();
            }
        }
        else if ("nextDialog5sec".equals(cmd)) {
            dialog.speedUpNextDialog();
        }
        else if ("showHelp".equals(cmd)) {
            showHelp();
        }
        else if ("showLimitReached".equals(cmd)) {
            fireEvent(ZooEventType.festiveEventObjLimitReached, objs);
        }
        else if ("goto".equals(cmd)) {
            onGoToObject();
        }
        else if ("speedupCollaboration".equals(cmd)) {
            if (scheduledCollaboration.isPending()) {
                scheduledCollaboration.scheduleAfterSecWithTotalDuration(5);
            }
        }
        else if ("passOn".equals(cmd)) {
            passOn.setTrue();
            save();
        }
        else if ("passOff".equals(cmd)) {
            passOn.setFalse();
            save();
        }
        else if ("showPassEventPromotionView".equals(cmd)) {
            showPassEventPromotionView();
        }
        else if ("showPassCongratsView".equals(cmd)) {
            showPassCongratsView();
        }
        else if ("speedupAd".equals(cmd)) {
            // Replaces a pending ad cooldown with one that ends 5000 ms from now.
            if (fulfillPlacementCooldownTask != null && fulfillPlacementCooldownTask.isPending()) {
                fulfillPlacementCooldownTask.cancel();
                fulfillPlacementCooldownTask = systemTimeTaskManagerDurable.addAfter(fulfillPlacementCooldownEndRunnable, 5000L);
            }
        }
    }

    /**
     * Renders the debug page: command buttons, a property table, and tables of stages and
     * articles.
     */
    @Override
    public void processResponse(HttpResponse resp, HtmlWriter w) {
        super.processResponse(resp, w);

        w.commandsForm("createObj", "fulfillStage", "fulfillAllStages", "showStageReward", "speedUpObjs", "add10Objs", "end10sec", "nextDialog5sec", "showHelp",
                "showLimitReached", "goto", "speedupCollaboration", "passOn", "passOff", "showPassEventPromotionView", "showPassCongratsView", "speedupAd");

        w.propertyTable("selectedView", selectedView, "next objs", objs == null ? "" : objs.generator, //
                "stage", stage, //
                "winning", isWinning(), //
                "stageIntroPassed", stageIntroPassed, //
                "stageOutroPassed", stageOutroPassed, //
                "stageCompleted", stageCompleted, //
                "attention", attention, //
                "collect limit", getScheduledEventInfo().maxObjAmountPerGenerationPeriod, //
                "numObjsCollected", objs == null ? null : objs.numObjsCollected.getInt(), //
                "objsRating", objs == null ? null : objs.objsRating, //
                "fulfillPlacement", fulfillPlacement, //
                "fulfillPlacementCountdown", fulfillPlacementCountdown, //
                "fulfillPlacementCooldownTask", fulfillPlacementCooldownTask, //
                "collaborationActive", collaborationActive, //
                "scheduledCollaboration", scheduledCollaboration, //
                "pass", passOn, //
                "passRewardsClaimed", passRewardsClaimed //
        );

        w.h3("stages");
        w.tableHeader("index", "id", "state", "progress", "reward", "rewardPass", "actions");
        for (FestiveEventStage s : stages) {
            w.tr()//
                    .td(s.stageIndex)//
                    .td(s.getId())//
                    .td(s.state)//
                    .td(ProgressFloat.Default.toString(s))//
                    .td(s.reward)//
                    .td(s.rewardPass)//
                    .td()//
                    .form()//
                    .inputHidden("id", s.getId())//
                    .endForm()//
                    .endTd()//
                    .endTr();
        }
        w.endTable();

        w.h3("articles");
        w.tableHeader("#", "purchased", "reward", "price", "stage");
        for (FestiveEventArticle a : articles) {
            w.tr()//
                    .tdRowNum()//
                    .td(a.purchased)//
                    .td(a.reward)//
                    .td(a.price)//
                    .td(a.stage)//
                    .endTr();
        }
        w.endTable();
    }

    /**
     * Spawns a random event object at a random spot; the last argument is true only on a
     * static-object stage.
     */
    void createObj() {
        objs.createObj(objs.getRandomObjInfo(), objs.getRandomPosition(), stage.isNotNull() && stage.get().isCollectStaticObjs());
    }

    /**
     * User requested to view the popup
     */
    public void show() {
        // Does nothing unless the event is active or winning.
        if (!isActive() && !isWinning()) {
            return;
        }
        if (attention.setFalse()) {
            save();
        }
        // A pending intro or outro dialog is shown instead of the screen; the screen opens only
        // when neither call returns true.
        if (!stageIntroPassed && dialog.show(true)) {
            return;
        }
        if (!stageOutroPassed && dialog.showOutro(true)) {
            return;
        }
        // In the winning state the screen opens on the shop tab, otherwise on stages.
        selectedView.set(isWinning() ? FestiveEventScreenViewType.ARTICLES : FestiveEventScreenViewType.STAGES);
        fireEvent(ZooEventType.festiveEventShow, this);
    }

    public void showHelp() {
        fireEvent(ZooEventType.festiveEventShowHelp, this);
    }

    public void showPassEventPromotionView() {
        fireEvent(ZooEventType.festiveEventShowPassPromotionView, this);
    }

    public void showPassBuyView() {
        fireEvent(ZooEventType.festiveEventShowPassBuyView, this);
    }

    public void showShop() {
        fireEvent(ZooEventType.festiveEventShowShop, this);
    }

    /**
     * Starts completing the current stage by hiding the screen and playing the outro dialog. If
     * there is no outro to show, the stage is marked completed and the reward view opens at once;
     * otherwise onStageOutroFinish does that.
     */
    public void fulfillStage() {
        stageOutroPassed = false;
        fireEvent(ZooEventType.festiveEventHide, this);
        if (!dialog.showOutro(false)) {
            stageOutroPassed = true;
            stageCompleted = true;
            fireEvent(ZooEventType.festiveEventShowStageReward, this);
        }
        save();
    }

    /**
     * Grants the current stage's reward, plus the pass reward when the pass is on, then advances.
     * Requires a current stage that is already marked completed.
     */
    public void claimStageReward() {
        validate(stage.isNotNull());
        validate(stageCompleted);

        fireEvent(ZooEventType.festiveEventStageClaimReward, this);

        consumeReward(stage.get().reward);
        if (passOn.getBoolean() && stage.get().rewardPass != null) {
            consumeReward(stage.get().rewardPass);
        }
        if (stage.get().isCollectObjs()) {
            objs.stageRewardClaimed(stage.get().stageInfo);
        }
        stageCompleted = false;

        // The next stage becomes current with its intro. After the last stage, heart generation
        // stops, collected hearts are cleared and stage becomes null.
        FestiveEventStage st = stages.findNext(stage.get());

        if (st != null) {
            activateStage(st, true);
        } else {
            stage.get().state.set(FestiveEventStageState.completed);
            objs.stopGeneratingHearts();
            objs.myOrFriendHearts.clear();
            stage.setNull();
        }
        // Pass events without a bought pass promote it after each claimed stage.
        if (isPassEvent() && !passOn.getBoolean()) {
            showPassEventPromotionView();
        }
        save();
        // Runs after the stage has moved on, so the just-completed stage's articles become
        // available.
        updateStageArticles();
    }

    /**
     * Makes st current and marks every earlier stage completed. With showIntro false the intro
     * stays pending and show() plays it later. With showIntro true and no intro dialog to show,
     * the intro counts as passed and the activation event fires at once.
     */
    void activateStage(FestiveEventStage st, boolean showIntro) {
        this.stage.set(st);
        stageIntroPassed = false;
        st.state.set(FestiveEventStageState.current);
        st = stages.findPrev(stage.get());
        while (st != null) {
            st.state.set(FestiveEventStageState.completed);
            st = stages.findPrev(st);
        }
        if (showIntro && !dialog.show(false)) {
            stageIntroPassed = true;
            fireEvent(ZooEventType.festiveEventStageActivated, this);
        }
        save();
    }

    /**
     * Tolerates null rewards, such as a missing downloadReward or rewardPass.
     */
    void consumeReward(BaseReward rewardToConsume) {
        if (rewardToConsume != null) {
            rewardToConsume.consume(zoo, IncomeType.festiveEventStageReward, this);
        }
    }

    /**
     * Locked articles are ignored; road types go straight to road placement, and others ask for
     * confirmation first.
     */
    public void confirmPurchase(FestiveEventArticle article) {
        if (article.isLocked()) {
            return;
        }
        if (article.reward.roadTypeInfo != null) {
            zoo.roads.selectRoadType(article.reward.roadTypeInfo);
        } else {
            fireEvent(ZooEventType.festiveEventShowPurchaseConfirmation, article);
        }
    }

    /**
     * Road-type articles are not paid for here and go to road selection instead. Other articles
     * are paid at their price and granted only if the subtraction succeeds.
     */
    public void purchaseArticle(FestiveEventArticle article) {
        if (article.isLocked()) {
            return;
        }
        BaseReward reward = article.reward;
        if (reward.roadTypeInfo != null) {
            zoo.roads.selectRoadType(reward.roadTypeInfo);
        } else if (resources.sub(ExpenseType.festiveEventShop, article, article.price)) {
            consumeReward(reward);
            updatePurchased(article);
        }
        // A highlighted article also offers the companion app when the event shows that offer and
        // the app is not detected.
        if (article.info != null && article.info.highlight && festiveEventInfo.showSpecialHudButton && !isAppInstalled()) {
            fireEvent(ZooEventType.festiveEventShowSmallCollaboration, this);
        }
    }

    /**
     * Only avatar articles track a purchased state, taken from the player's avatar ownership; with
     * no player it is false.
     */
    void updatePurchased(FestiveEventArticle article) {
        ObjInfo objInfo = article.reward.getObjInfo();
        if (objInfo.getObjType() == ObjType.AVATAR) {
            AvatarInfo avatar = (AvatarInfo) objInfo;
            boolean purchased = zoo.player != null
                    && zoo.player.socialization.avatar.isPurchased(avatar);
            article.purchased.setBoolean(purchased);
        }
    }

    /**
     * Null unless the current stage collects objects.
     */
    public ProgressFloat getStageProgress() {
        if (stage.isNotNull() && stage.get().isCollectObjs()) {
            return objs.progress;
        }
        return null;
    }

    /**
     * True only while running on an object-collecting stage.
     */
    public boolean isObjsStage() {
        if (eventState.isNot(ZooEventState.running)) {
            return false;
        }
        return stage.isNotNull() && stage.get().isCollectObjs();
    }

    /**
     * Ends the event: the state becomes finished, the stage list and shop are emptied, and the
     * splash preference flag is cleared before saving.
     */
    public void claimFinalReward() {
        eventState.set(ZooEventState.finished);
        fireEvent(ZooEventType.festiveEventFinished, this);

        stage.setNull();
        stages.clear();
        articles.clear();

        SplashScreenPrefs prefs = context.getBean(PreferencesApi.class).get(SplashScreenPrefs.class);
        prefs.festiveEventActive = false;
        prefs.save();

        save();
    }

    //--dialog callbacks

    public void onStageIntroFinish() {
        // Dialog callback: marks the intro as done, announces the stage and re-checks its goal
        // right away.
        stageIntroPassed = true;
        save();
        fireEvent(ZooEventType.festiveEventStageActivated, this);
        checkStageFulfill();
    }

    /**
     * Dialog callback after the outro: the stage becomes claimable and the reward view opens.
     */
    public void onStageOutroFinish() {
        stageOutroPassed = true;
        stageCompleted = true;
        fireEvent(ZooEventType.festiveEventShowStageReward, this);
        save();
    }

    //--objs callbacks

    void checkStageFulfill() {
        // Only object-collecting stages have a goal that objs checks.
        if (stage.isNotNull() && stage.get().isCollectObjs()) {
            objs.checkStageFulfilled();
        }
    }

    /**
     * Schedules another stage fulfillment check one second later.
     */
    public void scheduleCheckSubsequentStageFulfill() {
        // Cancels any earlier pending check first, so repeated calls collapse into one.
        checkSubsequentStageFulfill = Task.cancelSafe(checkSubsequentStageFulfill);
        checkSubsequentStageFulfill = zoo.timeTaskManager.addAfter(new Runnable() {
            @Override
            public void run() {
                // Cleared first so the field never holds a task that has already run.
                checkSubsequentStageFulfill = null;
                if (stage.isNotNull()) {
                    checkStageFulfill();
                }
            }
        }, 1);
    }

    /**
     * True when active and the timeout task is no longer pending.
     */
    public boolean isVisitedFulfilled() {
        return isActive() && !task.isPending();
    }

    public void passivateAfterVisiting() {
        passivate(true);
    }

    //--views callbacks

    public boolean isSectionSelected(FestiveEventScreenViewType section) {
        return selectedView.isNotNull() && selectedView.is(section);
    }

    public void selectSection(FestiveEventScreenViewType section) {
        selectedView.set(section);
    }

    /**
     * Buys purchasedObjCount objects for the current stage at its TOKEN price. Requires an
     * object-collecting stage, and returns false without changes when tokens are short.
     */
    public boolean purchaseObjs() {
        validate(stage.isNotNull());
        validate(stage.get().isCollectObjs());
        FestiveEventStageInfo info = stage.get().stageInfo;
        int price = info.purchasedObjPrice.get();
        ResourceType type = ResourceType.TOKEN;
        if (zoo.getResources().sub(ExpenseType.festiveEventPurchaseObjs, model, type, price)) {
            fireEvent(ZooEventType.festiveEventObjPurchase, this);
            int qtty = info.purchasedObjCount;
            objs.collectObjs(null, qtty);
            save();
            return true;
        }
        return false;

    }

    //--api

    @Override
    public FestiveEventInfo getScheduledEventInfo() {
        return festiveEventInfo;
    }

    @Override
    public ZooEventId getEventId() {
        return festiveEventInfo.eventId;
    }

    /**
     * -1 without a current stage, otherwise the 1-based index.
     */
    @Override
    public int getCurrentStageIndex() {
        return stage.isNull() ? -1 : stage.get().stageIndex;
    }

    /**
     * Expects a current stage.
     */
    @Override
    public BaseReward getStageReward() {
        return stage.get().reward;
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        switch (type) {
            case festiveEventStateChanged:
                // Road-type articles are removed on reaching winning; iterating backwards keeps
                // the remaining indexes valid after each removal.
                if (isWinning()) {
                    //hide road type articles
                    for (int i = articles.getSize() - 1; i >= 0; i--) {
                        FestiveEventArticle fea = articles.get(i);
                        if (fea.reward.roadTypeInfo != null) {
                            articles.remove(i);
                        }
                    }
                }
                break;
        }
    }

    public VisitorInfo getNpcInfo() {
        String npcId = festiveEventInfo.npcId;
        return zoo.visitors.visitorApi.visitors.getById(npcId);
    }

    /**
     * While visiting, the price is not subtracted but added to cashedPrice, provided the player's
     * own snapshot covers all cashed tokens plus this price. At home, the tokens are paid at once.
     */
    public void purchaseHighlighting() {
        int price = festiveEventInfo.highlightPrice.get();
        if (zoo.isVisiting()) {
            if (getPlayer().getLocalZooSnapshot().resources.isEnough(ResourceType.TOKEN, cashedPrice.getInt() + price)) {
                cashedPrice.add(price);
                onGoToObject();
                save();
            }
        } else {
            ResourceType type = ResourceType.TOKEN;
            if (zoo.getResources().sub(ExpenseType.festiveEventPurchaseObjs, model, type, price)) {
                onGoToObject();
            }
        }
    }

    /**
     * The free highlight is off when its video is unavailable or no object can be highlighted.
     */
    public boolean isFreeHighlightingDisabled() {
        return highlightPlacement.videoAdEnabled.isFalse() || !objs.canHighlightObj();
    }

    /**
     * A paid highlight while visiting needs tokens for everything already cashed plus one more
     * highlight. Example: cashedPrice 6 and highlightPrice 3 need 9 tokens in the own zoo
     * snapshot.
     */
    public boolean isHighlightingDisabled() {
        int price = cashedPrice.getInt() + festiveEventInfo.highlightPrice.get();
        boolean paymentProhibited = zoo.isVisiting() && !getPlayer().getLocalZooSnapshot().resources.isEnough(ResourceType.TOKEN, price);
        return paymentProhibited || !objs.canHighlightObj();
    }

    /**
     * Marks a static object as hinted and runs the script that moves to it; nothing happens when
     * no object is returned.
     */
    private void onGoToObject() {
        FestiveEventStaticObj staticObj = objs.setHintActive();
        if (staticObj == null) {
            return;
        }
        executeScriptBatch(objs.getGotoStaticObj(staticObj));
    }

    /**
     * Only static-object stages show the counter.
     */
    @Override
    public boolean hasCounter() {
        return stage.isNotNull() && stage.get().isCollectStaticObjs();
    }

    /**
     * Offers a highlight only on a static-object stage that still has uncaught objects and has not
     * reached the hearts limit.
     */
    public void showHighlightPopup() {
        if (hasCounter() && objs.getUncatched() > 0 && !objs.isHeartsLimitReached()) {
            fireEvent(ZooEventType.festiveEventShowHighlightPopup, this);
        }
    }

    public void showCollaboration() {
        collaborationActive.setTrue();
        fireEvent(ZooEventType.festiveEventShowCollaboration, this);
    }

    /**
     * On Android the platform checks the package; elsewhere the app counts as installed once the
     * store link has been opened.
     */
    public boolean isAppInstalled() {
        if (GdxHelper.isAndroid()) {
            return platformApi.isAppInstalled(festiveEventInfo.androidCatPackage);
        }
        return iosAppStoreShown;
    }

    public void downloadApp() {
        zoo.openFile(festiveEventInfo.smartUrl);
        iosAppStoreShown = true;
        save();
    }

    /**
     * Grants the app reward at most once and ends the collaboration offer.
     */
    public void getRewardForDownloading() {
        if (downloadRewardGranted) {
            return;
        }
        consumeReward(downloadReward);
        downloadRewardGranted = true;
        stopCollaboration();
        save();
    }

    /**
     * Arms the popup timer, using activationDelayForSpecialPopup on activation and
     * cooldownForSpecialPopup later; does nothing when the event shows no special HUD button.
     */
    public void scheduleCollaborationPopup(boolean activation) {
        if (!festiveEventInfo.showSpecialHudButton) {
            return;
        }
        if (activation) {
            scheduledCollaboration.scheduleAfterSecWithTotalDuration(festiveEventInfo.activationDelayForSpecialPopup);
        } else {
            scheduledCollaboration.scheduleAfterSecWithTotalDuration(festiveEventInfo.cooldownForSpecialPopup);
        }
    }

    public void stopCollaboration() {
        collaborationActive.setFalse();
        scheduledCollaboration.cancel();
    }

    /**
     * Pass purchase completed: the pass is switched on, pass reward articles for completed stages
     * are added and the congratulations view is shown. Rewards for stages already completed are
     * granted by consumePassRewards from start().
     */
    @Override
    public void onPurchase() {
        passOn.setTrue();
        updateStageArticles();
        showPassCongratsView();
        save();
    }

    /**
     * Grants the rewardPass of each completed stage once; consumeReward skips a null rewardPass.
     */
    public void consumePassRewards() {
        if (passRewardsClaimed || !passOn.getBoolean()) {
            return;
        }
        for (FestiveEventStage stage : stages) {
            if (stage.isCompleted()) {
                consumeReward(stage.rewardPass);
            }
        }
        passRewardsClaimed = true;
        save();
    }

    /**
     * Completed stages in reverse play order, latest first.
     */
    public RegistryMap<FestiveEventStage, String> getStagesPassPromotion() {
        RegistryMap<FestiveEventStage, String> result = LangHelper.registryMap();
        for (int i = stages.size() - 1; i >= 0; i--) {
            FestiveEventStage stage = stages.get(i);
            if (stage.isCompleted()) {
                result.add(stage);
            }
        }
        return result;
    }

    /**
     * On the first stage the congratulations view lists all stages; later it lists only the
     * completed ones.
     */
    public RegistryMap<FestiveEventStage, String> getStagesPassCongrats() {
        if (stage.isNotNull() && stage.get().stageIndex == 1) {
            return stages;
        } else {
            return getStagesPassPromotion();
        }
    }

    public void showPassCongratsView() {
        fireEvent(ZooEventType.festiveEventShowPassCongratsView, this);
    }

    public boolean isFirstStage() {
        return stage.isNotNull() && stage.get().stageIndex == 1;
    }

    @Override
    public String getHttpPath() {
        return "/zoo-festiveEvent";
    }

    /**
     * Save format version; onLoad reads passRewardsClaimed only from version 1 on.
     */
    @Override
    public byte getVersion() {
        return 1;
    }

    public Price getRewardPrice() {
        return null;
    }
}
