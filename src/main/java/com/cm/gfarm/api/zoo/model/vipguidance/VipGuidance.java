/*
 * Runs the lifecycle of a single VIP visitor in the zoo: it generates the VIP on a daily time
 * slot, walks it around, and builds a guide tour over eligible zoo objects. When the tour ends it
 * turns the result into a reward through expression formulas and can offer one video-funded retry.
 * Zoo events, tap handlers, movable path-end callbacks and delayed unit tasks all feed into
 * updateVipVisitor, a state machine keyed on VipVisitorState. The shared fields (task, counters,
 * reward, blocked flag) are written by save and read back by load in the same order. start must
 * run after load so that loaded VIPs get fresh guides and positions.
 */
package com.cm.gfarm.api.zoo.model.vipguidance;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideResult;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.guide.GuideTargetType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprMathEval;
import lorvario.util.xpr.XprVar;

/**
 * Zoo component that owns VIP generation, guide creation, the VIP movement state machine and the
 * VIP reward, and persists that state as format version 3.
 */
public class VipGuidance extends ZooAdapter {

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public VisitorApi visitorApi;

    @Info
    public VipGuidanceInfo info;

    @Autowired
    @Bind
    public LevelLock levelLock;

    @Bind("cells")
    public Cells cells;

    /**
     * Found at start; its tap handler opens the VIP popup or the locked message depending on
     * level.
     */
    public Building vipMonitorBuilding;

    /**
     * Pending system-time task that runs generateVipVisitorRunnable; null when nothing is
     * scheduled, which start treats as "generate now".
     */
    public SystemTimeTask generateVipVisitorTask;

    /**
     * True when generation came due while management tasks were active; the VIP is then created
     * once a management event leaves no active tasks.
     */
    public final MBooleanHolder vipGenerateBlocked = LangHelper.booleanHolder();

    public final Resources reward = new Resources();

    public final ObjectIntMap<SpeciesInfo> rewardFragments = new ObjectIntMap<SpeciesInfo>();

    /**
     * Set when the vip unlock tutorial step passes; the vip is generated after the help popup closes.
     */
    public boolean awaitingFirstVipGeneration;

    /**
     * how many stages passed in current vip guidance. Updated in {@link #onGuideEnd(Guide)}.
     */
    public int successCount;
    
    /**
     * Running total of successful stages across all guides; showHint and showTargetGlow stop once
     * it plus the current guide reaches their thresholds.
     */
    public int successfulVipGuideCount; 

    /**
     * Remembered so the next random pick differs from it when more than one id exists, and used as
     * a fallback id for feedback texts.
     */
    public String lastGeneratedVipVisitorId;

    /**
     * Mirrors isVipGuidancePossible and drives whether the VIP bubble's guide is disabled.
     */
    public final MBooleanHolder vipGuidanceRequired = LangHelper.booleanHolder();

    /**
     * Last seen configured extra delay; start compares it with the info value to detect a config
     * change.
     */
    public int vipGenerationMaxDelay;

    /**
     * Random extra minutes added to each generation slot, rerolled only when the configured
     * maximum changes.
     */
    public int vipGenerationExtraDelay;

    /**
     * Shared scratch list refilled by every populateObjs call, so any reader must call
     * populateObjs first.
     */
    final ArrayList<Obj> validGuideTargets = new ArrayList<Obj>();

    /**
     * Set while a guide restarted by a rewarded video is running; claimGuidanceReward does nothing
     * while it is true, and onGuideEnd clears it.
     */
    public boolean videoAdGuide;

    /**
     * Variables read by the reward formulas in info, set in onGuideEnd just before the formulas
     * are evaluated.
     */
    public final XprVar statusVar = new XprVar("status");

    public final XprVar successGuidesVar = new XprVar("stagesComplete");

    public final XprVar maxStagesRubiesVar = new XprVar("maxStagesRubies");

    public final XprVar maxStagesFragmentsVar = new XprVar("maxStagesFragments");

    /**
     * Evaluation context binding the four variables above; init registers XprMathEval so the
     * formulas can use its functions.
     */
    public final XprContext xprContext = new XprContext(statusVar, successGuidesVar, maxStagesRubiesVar,
            maxStagesFragmentsVar);

    /**
     * Clears the task reference before generating, because generateVipVisitor schedules a new task
     * into the same field.
     */
    public final Runnable generateVipVisitorRunnable = new Runnable() {

        @Override
        public void run() {
            generateVipVisitorTask = null;
            generateVipVisitor();
        }

    };

    /**
     * Waits for the level lock to open; on unlock it schedules the next generation slot, but not
     * while the player is visiting another zoo.
     */
    final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (!newValue.value) {
                if (!VipGuidance.this.zoo.isVisiting()) {
                    scheduleVipGenerationTask();
                }
            }
        }

    };

    @Override
    public void init() {
        super.init();
        // Copies the unlock level into the shared lock so its locked state follows the configured
        // level.
        levelLock.unlockLevel = info.unlockLevel;
        xprContext.register(XprMathEval.class);
    }

    @Override
    public void clear() {
        super.clear();
        // start adds this listener only while locked, so removal is guarded to cover both cases.
        if (levelLock.locked.getListeners().contains(lockedListener)) {
            levelLock.locked.removeListener(lockedListener);
        }
        // Cancels any pending generation and keeps null in the field, leaving the component reset
        // for the next zoo.
        generateVipVisitorTask = Task.cancelSafe(generateVipVisitorTask);
        successCount = 0;
        reward.reset();
        rewardFragments.clear();
        awaitingFirstVipGeneration = false;
        vipGenerateBlocked.setFalse();
        lastGeneratedVipVisitorId = null;
        vipGuidanceRequired.setFalse();
        successfulVipGuideCount = 0;
        validGuideTargets.clear();

        placement.clear();
        videoAdGuide = false;
    }

    @Override
    public void start() {
        super.start();
        // check if vip generation delay was updated
        if (!zoo.temporal && vipGenerationMaxDelay != SecuredInt.get(info.generationExtraDelay)) {
            vipGenerationMaxDelay = SecuredInt.get(info.generationExtraDelay);
            vipGenerationExtraDelay = randomizer.randomInt(vipGenerationMaxDelay);
            save();
        }

        // When unlocked, a missing task means no slot is pending, so a VIP is generated at once,
        // which also schedules the next slot. A pending task while the first VIP is still awaited
        // is replaced by an immediate generation.
        if (!levelLock.isLocked()) {
            if (generateVipVisitorTask == null) {
                generateVipVisitor();
            } else if (awaitingFirstVipGeneration) {
                generateVipVisitorTask = Task.cancelSafe(generateVipVisitorTask);
                generateVipVisitor();
            }
        } else {
            // While locked, generation waits for lockedListener to see the unlock.
            levelLock.locked.addListener(lockedListener);
        }

        // The building may not exist yet, in which case no monitor handler is attached.
        vipMonitorBuilding = zoo.buildings.findBuilding(BuildingType.VIP_MONITOR);
        if (vipMonitorBuilding != null) {
            vipMonitorBuilding.getObj().tapHandler = vipMonitorTapHandler;
        }

        // update vip units after loading
        for (VipVisitor vip : unitManager.getComponents(VipVisitor.class)) {
            // VIPs recreated by load stand at a random cell, so each one is moved, given a new
            // guide and set walking again before the state machine is stepped.
            ZooCell cell = zoo.cells.getRandomCharacterCell();
            if (cell != null) {
                vip.get(Movable.class).translateImmediately(cell);
            }
            createGuide(vip);
            updateVipVisitorState(vip, VipVisitorState.WAIT_WALKING);
            updateVipVisitor(vip);
        }
        updateVipGuidanceRequired();

    };

    /**
     * Turns zoo events into VIP actions; the events that change the zoo's content rebuild the
     * guide and recompute whether guidance is possible.
     */
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
        case guideEnd: {
            Guide guide = (Guide) event.getPayload();
            onGuideEnd(guide);
        }
            break;

        // A VIP covered by a new building is teleported to the closest reachable cell toward the
        // visitors spot, then the state machine is stepped from there.
        case movableBuildOnTop: {
            Movable movable = (Movable) event.getPayload();
            VipVisitor vip = movable.find(VipVisitor.class);
            if (vip != null) {
                movable.teleportTo(zoo.sectors.findClosestReachableCell(movable.cell, zoo.cells.getVisitorsSpot()));
                updateVipVisitor(vip);
            }
        }
            break;

        // Creates the blocked VIP once the last management task is gone, then updates the bubble
        // state either way.
        case managementCreated:
        case managementFulfilled: {
            if (!hasZooManagementTasks() && vipGenerateBlocked.isTrue()) {
                createVipVisitor(null);
            }
            updateVipGuidanceRequired();
            save();
        }
            break;

        // Completes the delayed first generation started by the tutorial unlock below.
        case vipHelpPopupClosed:
            if (awaitingFirstVipGeneration) {
                generateVipVisitorTask = Task.cancelSafe(generateVipVisitorTask);
                generateVipVisitor();
            }
            break;

        // Object sets changed, so a pending guide may point at removed or newly invalid targets
        // and is rebuilt.
        case speciesRemove:
        case buildingRemove:
        case buildingAllocationCommit:
        case lockStatusChange: {
            updateVipGuidance();
            updateVipGuidanceRequired();
            save();
        }
            break;

        // The VIP tutorial step shows the management help and defers the first VIP until
        // vipHelpPopupClosed, persisting the flag so a restart in between still honors it.
        case unlockPassivated: {
            Unlock unlock = (Unlock) event.getPayload();
            if (info.vipUnlockTutorialStepId.equals(unlock.info.getId())) {
                zoo.management.showHelp();
                this.awaitingFirstVipGeneration = true;
                save();
            }
        }
            break;
        }
    }

    /**
     * Turns a finished VIP guide into a result, reward and video offer. Guides without a
     * VipVisitor component are not VIP guides and are ignored.
     */
    void onGuideEnd(Guide guide) {
        videoAdGuide = false;
        VipVisitor vip = guide.find(VipVisitor.class);
        if (null == vip) {
            return;
        }

        int successGuideStages = guide.getSuccessfulVipGuideStages();

        // Keeps the best stage count, so a video retry cannot lower the result: previous 3 and
        // retry 1 gives 3.
        successCount = Math.max(successCount, successGuideStages);

        // The reward is computed fresh each time; an unclaimed earlier reward is replaced, not
        // added to.
        reward.clear();
        rewardFragments.clear();
        // Any stage above zero counts as success, both for the fired event and for guideResult
        // below.
        if (successCount > 0) {
            fireEvent(ZooEventType.visitorGuideStart, guide);
        } else {
            fireEvent(ZooEventType.visitorGuideWrong, guide);
        }
        successfulVipGuideCount += successGuideStages;
        if (log.isDebugEnabled()) {
            log.debug("guideEnd, successGuideStages: " + successCount);
        }
        guide.guideResult = successCount > 0 ? GuideResult.SUCCESS : GuideResult.FAIL;

        fireEvent(ZooEventType.vipGuidanceResult, guide);
        vip.setSuccessGuideUnitRefs(guide.vipGuideTargetUnitRefs);
        updateVipGuidanceRequired();

        // Formula inputs: stages 3 with status 2 lets a formula such as a linear function of
        // stagesComplete and status give its value, and evalIntRoundFloor floors it, so 4.7
        // becomes 4.
        successGuidesVar.setInt(successCount);
        statusVar.setInt(zoo.status.getStatusValue());
        maxStagesRubiesVar.setInt(info.maxStagesRubies);
        maxStagesFragmentsVar.setInt(info.maxStagesFragments);

        reward.add(ResourceType.MONEY, xprContext.evalIntRoundFloor(info.moneyRewardFormula));
        reward.add(ResourceType.XP, xprContext.evalIntRoundFloor(info.xpRewardFormula));
        reward.add(ResourceType.PEARL, xprContext.evalIntRoundFloor(info.pearlRewardFormula));
        reward.add(ResourceType.TOKEN, xprContext.evalIntRoundFloor(info.tokenRewardFormula));
        reward.add(ResourceType.PIRATE_COIN, xprContext.evalIntRoundFloor(info.pirateCoinsRewardFormula));

        reward.add(ResourceType.RUBIES, xprContext.evalIntRoundFloor(info.rubiesRewardFormula));

        // Each unit of the fragment formula draws one random fragment; drawing the same species
        // twice adds 2 to its count.
        int numFragments = xprContext.evalIntRoundFloor(info.fragmentsRewardFormula);
        for (int i = 0; i < numFragments; i++) {
            Fragment fragment = zoo.fragments.selectRandomFragment();
            int value = rewardFragments.get(fragment.speciesInfo, 0);
            rewardFragments.put(speciesApi.findSpeciesInfo(fragment.getId()), ++value);
        }

        // The retry video is offered only for the VIP's first finished guide and only if a video
        // can be shown now; guideFinished is set just after.
        placement.videoEnable(!vip.guideFinished && zoo.videoAds.isConnectedAndVideoAvailable());

        updateVipVisitorState(vip, VipVisitorState.GUIDANCE_STARE);
        updateVipVisitor(vip);
        // Set after the state update so the check on the line above still sees the first-guide
        // value.
        vip.guideFinished = true;

        save();
    }

    /**
     * Spawns the VIP unit with tap handler, component, movable and controller. Returns null when a
     * VIP already exists, which keeps at most one VIP. A null cell means the visitors spot, and a
     * null id means a random pick.
     */
    public VipVisitor createVipVisitor(ZooCell cell, String id) {
        if (findVipVisitor() != null) {
            return null;
        }
        if (cell == null) {
            cell = cells.getVisitorsSpot();
        }

        // Repeats the random pick until it differs from the last id; with one id or fewer the
        // first pick is taken so the loop ends.
        if (id == null) {
            for (;;) {
                id = randomizer.randomElement(info.vipVisitorIds);
                if (info.vipVisitorIds.length <= 1 || !id.equals(lastGeneratedVipVisitorId)) {
                    break;
                }
            }
        }
        lastGeneratedVipVisitorId = id;

        VisitorInfo visitorInfo = visitorApi.visitors.getById(id);
        Unit vipUnit = zoo.createUnit(visitorInfo, cell.getX(), cell.getY());

        Obj vipObj = vipUnit.get(Obj.class);
        vipObj.tapHandler = vipVisitorTapHandler;

        VipVisitor vip = vipUnit.addComponent(VipVisitor.class);
        vip.vipGuidance = this;
        vip.info = visitorInfo;
        // New VIPs start in INTRO; updateVipVisitor moves them to WAIT_WALKING on their first path
        // end.
        vip.state.set(VipVisitorState.INTRO);

        // The movable controller routes path-end events back into updateVipVisitor, which is how
        // walking advances the state machine.
        Movable movable = zoo.movables.addMovable(vipObj, visitorInfo.velocity);
        movable.controller = movableController;

        vipUnit.add();

        return vip;
    }

    /**
     * Rebuilds the guide only while the VIP is idle and its guide has not begun; a guide in
     * progress is left alone.
     */
    public void updateVipGuidance() {
        log.debugMethod();
        VipVisitor vip = findVipVisitor();
        if (vip != null) {
            if (!vip.state.is(VipVisitorState.INTRO, VipVisitorState.WAIT_WALKING)) {
                // do nothing if vip action
                return;
            }
            Guide guide = vip.find(Guide.class);
            if (guide == null || guide.guideState.is(GuideState.REQUIRED, GuideState.HIDDEN, GuideState.SCALE_OUT, GuideState.ENDING_SOON)) {
                // create a new guide if there is none or it is still pending
                createGuide(vip);
            }
        }
    }

    /**
     * Replaces any guide on the VIP with a new one over shuffled valid targets. If fewer targets
     * exist than the status minimum, the old guide is still dismissed and the VIP keeps no guide.
     */
    public void createGuide(VipVisitor vip) {
        log.debugMethod("vipVisitor", vip.getUnitId());
        // remove old guide
        Guide guide = vip.find(Guide.class);
        if (guide != null) {
            zoo.guidance.guideDismiss(guide);
        }

        // The same threshold is used by isNeedMoreObjectToBuild, so the tap handler shows the
        // popup in exactly this case.
        populateObjs(validGuideTargets);

        int size = validGuideTargets.size();
        if (size < getMinRequiredGuidanceObjectsCount()) {
            if (log.isDebugEnabled()) {
                log.debug("VipGuidance. createGuide. Not enough objects for vip quidance: " + size);
            }
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug("VipGuidance. createGuide. guide targets: " + size);
        }

        guide = zoo.guidance.guideCreate(vip.getUnit(), info.vipBubbleId);
        // Shuffling gives each new guide a different target order.
        Collections.shuffle(validGuideTargets);
        guide.initVipGuide(validGuideTargets);
    }

    /**
     * Refills objs with guide targets: not removed, not guide-disabled, inside a bought sector, of
     * a distinct info id, a ready species, attraction or decoration, and not an unfinished
     * building.
     */
    public void populateObjs(ArrayList<Obj> objs) {
        objs.clear();
        for (Obj obj : getComponents(Obj.class)) {
            if (obj.isRemoved()) {
                continue;
            }
            if (obj.disableGuide) {
                continue;
            }
            if (!zoo.sectors.isBoundsInBoughtSector(obj.bounds)) {
                continue;
            }
            // Deduplicates by info id, so five copies of one decoration give one target.
            if (isAlreadyInList(objs, obj.info)) {
                continue;
            }
            GuideTargetType type = GuideTargetType.valueOf(obj.info);
            if (type == null) {
                continue;
            }
            // SPECIES falls through to the ATTRACTION and DECORATION break after the baby check;
            // every other type is skipped by default.
            switch (type) {
            case SPECIES: {
                BabySpecies baby = obj.getUnit().find(BabySpecies.class);
                // check for baby state
                if (baby != null && !baby.isReady()) {
                    continue;
                }
            }

            case ATTRACTION:
            case DECORATION:
                break;

            default:
                continue;
            }
            // check for ready state
            Building building = obj.find(Building.class);
            if (building != null && !building.isReady()) {
                continue;
            }
            objs.add(obj);
        }
    }

    // some building from warehouse that is not yet placed
    public ObjInfo getWarehouseHasObjectToPlace() {
        // Refreshes the targets first, then returns a stored building, or else a stored species,
        // whose id is not yet placed in the zoo; null if none.
        populateObjs(validGuideTargets);
        for (WarehouseSlot slot : zoo.warehouse.buildings) {
            if (slot.buildingInfo != null && !isAlreadyInList(validGuideTargets, slot.buildingInfo)) {
                return slot.buildingInfo;
            }
        }

        // species not yet placed
        for (WarehouseSlot slot : zoo.warehouse.buildings) {
            if (slot.species != null && !isAlreadyInList(validGuideTargets, slot.species.info)) {
                return slot.species.info;
            }
        }

        return null;
    }

    // some building from shop that is not yet placed
    public ObjInfo getShopObjectToPlace() {
        // Section order sets priority: a building found in BUILDINGS wins over any species or
        // decoration.
        return findShopObject(ShopSectionType.BUILDINGS, ShopSectionType.SPECIES, ShopSectionType.DECORATIONS,
                ShopSectionType.DECORATIONS_FURNITURE, ShopSectionType.DECORATIONS_FLOWERS);
    }

    /**
     * Returns the first unlocked, not-full shop article whose building or species id is not yet
     * among the targets, scanning sections in the given order; null if none.
     */
    private ObjInfo findShopObject(ShopSectionType... sectionTypes) {
        populateObjs(validGuideTargets);

        for (ShopSectionType sectionType : sectionTypes) {
            Registry<ShopArticle> articles = zoo.shop.sections.get(sectionType).articles;
            for (int i = 0; i < articles.size(); i++) {
                ShopArticle article = articles.get(i);

                if (!article.isLocked()) {
                    // A full capacity means the article cannot be bought, so it is skipped
                    // entirely.
                    if (article.buildingStats != null && article.buildingStats.capacity.isFull()) {
                        continue;
                    }
                    // The generic habitat id is excluded and never suggested; a species article
                    // also needs canBuySpecies to pass.
                    if (article.buildingInfo != null && !article.buildingInfo.getId().equals("genericHabitat")
                            && !isAlreadyInList(validGuideTargets, article.buildingInfo)) {
                        return article.buildingInfo;
                    }
                    if (article.speciesInfo != null && article.canBuySpecies()
                            && !isAlreadyInList(validGuideTargets, article.speciesInfo)) {
                        return article.speciesInfo;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches by id, so different instances of the same info count as present; a null info is
     * never present.
     */
    private boolean isAlreadyInList(ArrayList<Obj> list, AbstractIdEntity info) {
        if (info == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            Obj obj = list.get(i);
            if (obj.info.id.equals(info.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The delayed callback receives the VIP's unit, from which createVipGuideCallback gets the
     * VipVisitor.
     */
    void scheduleGuide(VipVisitor vip, float delay) {
        vip.task.scheduleAfter(createVipGuideCallback, delay);
    }

    /**
     * Only movablePathEnd is handled; other movable events do not step the VIP.
     */
    final Callable.CP2<Movable, MovableEventType> movableController = new Callable.CP2<Movable, MovableEventType>() {

        @Override
        public void call(Movable movable, MovableEventType eventType) {
            switch (eventType) {
            case movablePathEnd:
                VipVisitor vip = movable.get(VipVisitor.class);
                updateVipVisitor(vip);
                break;
            }
        };

    };

    /**
     * State machine run on path end, after delayed tasks and on entry. INTRO and ACTION go to
     * walking, WAIT_WALKING randomly stares or walks again, the guidance states walk and stare
     * through the tour, LEAVING heads to the visitors spot, and REMOVING deletes the unit.
     */
    void updateVipVisitor(VipVisitor vip) {
        VipVisitorState state = vip.state.get();

        Movable movable = vip.get(Movable.class);
        // The cell where the last path ended is the start point for finding the next tour target
        // cell.
        ZooCell pathEndCell = movable.cell;

        switch (state) {
        // After the intro walk or a finished stare action, the VIP picks a random cell to wander
        // to.
        case INTRO:
        case ACTION:
            updateVipVisitorState(vip, VipVisitorState.WAIT_WALKING);
            movable.moveToRandomCell();
            break;

        // Each arrival stares with probability vipActionProbability, for example 0.3, for
        // stareDuration, otherwise it walks on.
        case WAIT_WALKING:
            if (randomizer.randomBoolean(info.vipActionProbability)) {
                updateVipVisitorState(vip, VipVisitorState.ACTION);
                vip.task.scheduleAfter(updateVipVisitorCallback, info.stareDuration);
            } else {
                updateVipVisitorState(vip, VipVisitorState.WAIT_WALKING);
                movable.moveToRandomCell();
            }
            break;

        // Arrived at a tour building: marks it visited and stares, and the scheduled callback then
        // runs the GUIDANCE_STARE branch.
        case GUIDANCE_WALK: {
            vip.onCurrentBuildingVisited();
            updateVipVisitorState(vip, VipVisitorState.GUIDANCE_STARE);
            vip.task.scheduleAfter(updateVipVisitorCallback, info.stareDuration);
            break;
        }

        case GUIDANCE_STARE: {
            // go next sequential stare
            boolean moved = false;
            // Skips tour items whose unit is gone, has no reachable cell or cannot be pathed to,
            // until one walk starts or the tour index reaches -1.
            while (!moved && vip.getNextBuildingToVisit() != -1) {
                Unit unit = unitManager.findUnit(vip.getNextBuildingToVisit());
                if (unit != null) {
                    Building building = getBuilding(unit.get(Obj.class));
                    // try to walk to the building
                    ZooCell cell = cells.findTarget(building, pathEndCell);
                    if (cell != null) {
                        moved = movable.moveTo(cell);
                    }
                }
                // unit is gone or can't walk to the building, skip this tour item
                if (!moved) {
                    vip.onCurrentBuildingVisited();
                }
            }
            // With the tour done, an enabled placement keeps the VIP in GUIDANCE_WALK without a
            // path so it waits for the video choice, otherwise it leaves.
            if (moved) {
                updateVipVisitorState(vip, VipVisitorState.GUIDANCE_WALK);
            } else {
                // can't move anymore, so finish current guide
                if (placement.isEnabled()) {
                    // start video popup ('skip' case)
                    updateVipVisitorState(vip, VipVisitorState.GUIDANCE_WALK);
                } else {
                    // move directly to leaving state, guidance finished
                    evictVipVisitor(vip);
                }
            }
            break;
        }

        // Reaching the visitors spot starts removal; ending a path elsewhere retries the walk out
        // through evictVipVisitor.
        case LEAVING:
            if (pathEndCell == zoo.cells.getVisitorsSpot()) {
                removeVipVisitor(vip);
            } else {
                evictVipVisitor(vip);
            }
            break;

        // Reached from removeVipVisitor's delayed callback, after removeDelay.
        case REMOVING:
            vip.getUnit().remove();
            break;

        }
    }

    /**
     * Runs taskDelay after spawn: builds the first guide, sets the VIP walking and refreshes the
     * bubble.
     */
    final Callable.CP<Unit> createVipGuideCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit value) {
            VipVisitor vip = value.get(VipVisitor.class);
            createGuide(vip);
            updateVipVisitorState(vip, VipVisitorState.WAIT_WALKING);
            updateVipGuidanceRequired();
        }

    };

    /**
     * Delayed re-entry into the state machine used by stare, action and removal timers.
     */
    final Callable.CP<Unit> updateVipVisitorCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit value) {
            VipVisitor vip = value.get(VipVisitor.class);
            updateVipVisitor(vip);
        }

    };

    /**
     * Single point that writes the VIP state, so every change is logged.
     */
    void updateVipVisitorState(VipVisitor vip, VipVisitorState state) {
        log.debugMethod("vip", vip.getUnit().getId(), "state", state);
        vip.state.set(state);
    }

    /**
     * VIP tap: a true param is not handled. Only a walking VIP reacts: pending work or too few
     * objects opens the popup, a pending guide starts, and otherwise the no-objects event fires.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> vipVisitorTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

        @Override
        public Boolean call(Obj entity, Boolean param) {
            // Returning false leaves the tap unhandled; true consumes it.
            if (param) {
                return false;
            }

            VipVisitor vipVisitor = entity.getUnit().find(VipVisitor.class);
            if (vipVisitor.state.isNot(VipVisitorState.WAIT_WALKING)) {
                if (log.isDebugEnabled()) {
                    log.debug("Vip Guidance. VIP ignore touch. state = " + vipVisitor.state);
                }
                return false;
            }

            // Management tasks and missing objects take priority over starting a guide, matching
            // isVipGuidancePossible.
            if (hasZooManagementTasks() || isNeedMoreObjectToBuild()) {
                showVipPopup();
            } else if (hasVipVisitorGuideTask()) {
                startVipGuidance(vipVisitor);
            } else {
                fireEvent(ZooEventType.vipNoObjects, VipGuidance.this);
            }

            return true;
        }

    };

    /**
     * Monitor tap: ignored below the touch unlock level, shows the locked notice below the VIP
     * unlock level, and opens the VIP popup otherwise.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> vipMonitorTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
        @Override
        public Boolean call(Obj entity, Boolean param) {
            if (param) {
                return false;
            }
            // we can't do any actions if not unlocked by tutorial for touch
            if (info.vipMonitorTouchUnlockLevel > getLevelValue()) {
                return false;
            }

            // Levels between the touch level and the unlock level see the locked message instead
            // of the popup.
            if (info.unlockLevel > getLevelValue()) {
                fireEvent(ZooEventType.vipMonitorLocked, VipGuidance.this);
            } else {
                fireEvent(ZooEventType.vipPopup, VipGuidance.this);
            }
            return true;
        }
    };

    /**
     * Sends the VIP out: dismisses a guide that has not begun, cancels its timers, marks it
     * LEAVING and walks it to the visitors spot. If no path starts, the VIP is removed on the
     * spot.
     */
    public void evictVipVisitor(VipVisitor vip) {
        log.debugMethod("vipVisitor", vip.getUnitId());

        Guide guide = vip.find(Guide.class);
        if (guide != null) {
            // Only guides still pending are dismissed; a guide in progress is left to end through
            // its own flow.
            if (guide.guideState.is(GuideState.REQUIRED) || guide.guideState.is(GuideState.HIDDEN) || guide.guideState.is(GuideState.SCALE_OUT) || guide.guideState.is(GuideState.ENDING_SOON)) {
                guide.dismiss();
            }
        }

        // Cancels pending stare or guide callbacks so they cannot switch the state back after
        // LEAVING.
        vip.task.cancelTask();
        Movable movable = vip.get(Movable.class);
        updateVipVisitorState(vip, VipVisitorState.LEAVING);
        Bubble.removeSafe(null, vip);
        if (!movable.moveTo(zoo.cells.getVisitorsSpot())) {
            removeVipVisitor(vip);
        }
    }

    /**
     * Delays removal by removeDelay through the REMOVING branch of updateVipVisitor.
     */
    void removeVipVisitor(VipVisitor vip) {
        log.debugMethod("vipVisitor", vip.getUnitId());
        updateVipVisitorState(vip, VipVisitorState.REMOVING);
        vip.task.scheduleAfter(updateVipVisitorCallback, info.removeDelay);
    }

    /**
     * Recomputes the possible flag and pushes it to the bubble; call after anything that changes
     * the VIP, its guide, management tasks or targets.
     */
    public void updateVipGuidanceRequired() {
        vipGuidanceRequired.setBoolean(isVipGuidancePossible());
        updateVipVisitorBubble();
    }

    /**
     * True only with a pending guide, no active management tasks and enough targets; the log lines
     * print the inputs and the previous flag.
     */
    public boolean isVipGuidancePossible() {
        if (log.isDebugEnabled()) {
            log.debug("Vip Guidance. has management tasks: " + hasZooManagementTasks());
            log.debug("Vip Guidance. vipGuidanceRequired: " + vipGuidanceRequired.getBoolean());
        }
        return hasVipVisitorGuideTask() && !hasZooManagementTasks() && !isNeedMoreObjectToBuild();
    }

    /**
     * Counts the active management tasks; any one blocks generation and guidance.
     */
    public boolean hasZooManagementTasks() {
        return zoo.management.getActiveManagementTasks().size > 0;
    }

    /**
     * True when the single VIP exists and its guide is in a pending state: REQUIRED, HIDDEN,
     * SCALE_OUT or ENDING_SOON.
     */
    public boolean hasVipVisitorGuideTask() {
        VipVisitor vip = findVipVisitor();
        if (vip == null) {
            return false;
        }
        Guide guide = vip.find(Guide.class);

        if (log.isDebugEnabled()) {
            log.debug("hasVipVisitorGuideTask. state: " + (guide == null ? " - " : guide.guideState));
        }

        return guide != null && (guide.guideState.is(GuideState.REQUIRED, GuideState.HIDDEN, GuideState.SCALE_OUT, GuideState.ENDING_SOON));
    }

    /**
     * The bubble is touched only in idle states, hidden while visiting another zoo, and the
     * guide-disabled flag mirrors vipGuidanceRequired being false.
     */
    void updateVipVisitorBubble() {
        VipVisitor visitor = findVipVisitor();
        if (visitor != null) {
            if (visitor.state.is(VipVisitorState.INTRO, VipVisitorState.WAIT_WALKING, VipVisitorState.ACTION)) {
                Bubble.setSafe(!zoo.isVisiting(), info.vipBubbleId, visitor);
                visitor.guideDisabled.setBoolean(vipGuidanceRequired.isFalse());
            }
        }
    }

    /**
     * Returns the first VipVisitor component, or null; createVipVisitor keeps the count at one.
     */
    public VipVisitor findVipVisitor() {
        Array<VipVisitor> visitors = unitManager.getComponents(VipVisitor.class);
        return 0 == visitors.size ? null : visitors.get(0);
    }

    /**
     * Begins the pending guide; the retry video is disabled first so it cannot be offered during
     * the guide.
     */
    private void startVipGuidance(VipVisitor vip) {
        placement.videoDisable();
        Guide guide = vip.find(Guide.class);
        if (guide != null) {
            zoo.guidance.guideBegin(guide);
        }
    }

    /**
     * Schedules the next generation at the slot from getResetTaskTime with the period from
     * getResetTaskTotalDuration, both using the rolled extra delay.
     */
    void scheduleVipGenerationTask() {
        long resetTaskTime = getResetTaskTime(false);
        generateVipVisitorTask = systemTimeTaskManager.add(generateVipVisitorRunnable, getResetTaskTotalDuration(false), resetTaskTime);
        save();
    }

    /**
     * Slot handler: creates the VIP if none exists and no management tasks block it, otherwise
     * marks generation blocked. Either way it clears the tutorial wait and schedules the next
     * slot, so an existing VIP only pushes the schedule forward.
     */
    public void generateVipVisitor() {
        if (findVipVisitor() == null) {
            if (hasZooManagementTasks()) {
                vipGenerateBlocked.setTrue();

            } else {
                createVipVisitor(null);
            }
        }
        awaitingFirstVipGeneration = false;
        scheduleVipGenerationTask();
        save();
    }

    /**
     * Clears the blocked flag, spawns at the visitors spot and heads to the box office if both
     * exist. It schedules guide creation after taskDelay; when a VIP already exists nothing is
     * spawned, but the state is still saved.
     */
    public void createVipVisitor(String id) {
        log.debugMethod("vipVisitorId", id);
        vipGenerateBlocked.setFalse();
        VipVisitor vipVisitor = createVipVisitor(null, id);
        if (vipVisitor != null) {
            Movable movable = vipVisitor.get(Movable.class);
            Building boxOffice = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
            if (movable != null && boxOffice != null) {
                ZooCell cell = cells.findTarget(boxOffice, movable.cell);
                if (cell != null) {
                    movable.moveTo(cell);
                }
            }
            scheduleGuide(vipVisitor, info.taskDelay);
            updateVipGuidanceRequired();
        }
        save();
    }

    /**
     * Returns the next generation time: today's generationHour:generationMinute, stepped forward
     * by generationInterval minutes until not before now, plus the extra delay. With 09:00, a
     * 240-minute interval, now 14:30 and extra 15, it gives 13:00, then 17:00, then 17:15.
     */
    public long getResetTaskTime(boolean secured) {
        long serverTime = systime();
        Calendar calendar = zooApi.getCalendar();
        calendar.setTimeInMillis(serverTime);
        calendar.set(Calendar.HOUR_OF_DAY, info.generationHour);
        calendar.set(Calendar.MINUTE, info.generationMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // check if the reset task time slot is already passed
        while (calendar.getTimeInMillis() < serverTime) {
            // The time steps past now only when generationInterval is positive.
            calendar.add(Calendar.MINUTE, info.generationInterval);
        }

        // Secured mode reads the configured delay because load calls it before the rolled delay
        // has been read.
        if (secured) {
            calendar.add(Calendar.MINUTE, SecuredInt.get(info.generationExtraDelay));
        } else {
            calendar.add(Calendar.MINUTE, vipGenerationExtraDelay);
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Period between slots in milliseconds: interval 240 plus extra 15 gives 255 minutes, or
     * 15,300,000 ms.
     */
    public long getResetTaskTotalDuration(boolean secured) {
        return TimeHelper.minToMs((float) info.generationInterval + (secured ? SecuredInt.get(info.generationExtraDelay) : vipGenerationExtraDelay));
    }

    /**
     * Checks only the resource reward; fragments alone do not count as unclaimed.
     */
    public boolean hasUnclaimedVipGuidanceReward() {
        return reward.isAnyPositiveValue();
    }

    /**
     * Grants the resources and fragments to the player and resets the reward and stage count. It
     * does nothing while a video retry guide is running, so the reward is not granted before the
     * retry ends.
     */
    public void claimGuidanceReward() {
        log.debugMethod();

        if (videoAdGuide) {
            return;
        }

        if (hasUnclaimedVipGuidanceReward()) {
            for (Resource resource : reward.values) {
                resources.add(IncomeType.vipVisitorGuide, this, resource);
            }
            for (ObjectIntMap.Entry<SpeciesInfo> entry : rewardFragments) {
                zoo.fragments.addFragments(entry.key, entry.value, IncomeType.vipVisitorGuide, this);
            }
        }
        // Reset runs even without a positive reward, so any leftover fragments are discarded with
        // it.
        reward.reset();
        rewardFragments.clear();
        successCount = 0;

        save();
    }

    /**
     * Hint shows while total plus current stages stay below the threshold: total 3, current 1 and
     * threshold 5 gives 4 < 5, so true.
     */
    public boolean showHint(Guide guide) {
        return guide.isVipGuide() && successfulVipGuideCount + guide.getSuccessfulVipGuideStages() < info.numSuccessfullGuidanceShowHint;
    }

    public boolean showTargetGlow(Guide guide) {
        return guide.isVipGuide() && successfulVipGuideCount + guide.getSuccessfulVipGuideStages() < info.numSuccessfullGuidanceShowGlow;
    }

    /**
     * Resolves the building a target stands for: a building object directly, or the habitat
     * building of an adult or baby species; null for other types.
     */
    public Building getBuilding(Obj targetObj) {
        Unit unit = targetObj.getUnit();
        if (targetObj.type == ObjType.BUILDING) {
            return unit.get(Building.class);
        } else if (targetObj.type == ObjType.SPECIES) {
            Species species = unit.find(Species.class);
            if (species != null) {
                return species.habitat.building;
            }
            BabySpecies babySpecies = unit.find(BabySpecies.class);
            if (babySpecies != null) {
                return babySpecies.habitat.building;
            }
        }
        return null;
    }

    public void showVipPopup() {
        fireEvent(ZooEventType.vipPopup, this);
    }

    /**
     * Prefers the live VIP's unit id, then the last generated id, then a random configured id.
     */
    public String getRewardVipVisitorId() {
        VipVisitor visitor = findVipVisitor();
        if (visitor != null) {
            return visitor.getUnitId();
        }
        if (lastGeneratedVipVisitorId != null) {
            return lastGeneratedVipVisitorId;
        }
        return randomizer.randomElement(info.vipVisitorIds);
    }

    /**
     * Builds the reaction text key from the reward visitor's reaction key and a tier: successCount
     * 3 with threshold 3 gives "2", 1 or 2 gives "1", and 0 gives "0".
     */
    public String getVipFeedbackKey() {
        String id = getRewardVipVisitorId();
        // vipVisitorIds and vipVisitorReactionKeys are parallel arrays indexed together.
        int idx = Arrays.asList(info.vipVisitorIds).indexOf(id);
        return "vipReaction." + info.vipVisitorReactionKeys[idx] + "." + (successCount >= info.excellentVipGuidanceThreshold ? "2" : (successCount >= 1 ? "1" : "0"));
    }

    /**
     * Uses the same threshold as createGuide, so true here means createGuide would build no guide.
     */
    public boolean isNeedMoreObjectToBuild() {
        populateObjs(validGuideTargets);
        return validGuideTargets.size() < getMinRequiredGuidanceObjectsCount();
    }

    /**
     * The per-status minimum plus one: an entry of 3 at the current status requires 4 distinct
     * targets.
     */
    public int getMinRequiredGuidanceObjectsCount() {
        return info.minRequredObjectsForGuidance[zoo.status.getStatusValue()] + 1;
    }

    public int getCurrentGuidanceObjectsCount() {
        populateObjs(validGuideTargets);
        return validGuideTargets.size();
    }

    /**
     * Version 2 added reward fragments and version 3 the tutorial wait flag; load gates both on
     * this.
     */
    @Override
    public byte getVersion() {
        return 3;
    }

    /**
     * The field order here must match load exactly, since the stream has no field tags.
     */
    @Override
    public void save(DataIO io) {
        io.writeTaskTime(generateVipVisitorTask);
        io.writeHolder(vipGenerateBlocked);
        io.writeInt(vipGenerationMaxDelay);
        io.writeInt(vipGenerationExtraDelay);

        io.writeInt(successfulVipGuideCount);
        io.writeString(lastGeneratedVipVisitorId);

        io.writeInt(successCount);
        reward.save(io, true);

        // Only the id and state of each VIP are stored; position and guide are rebuilt in start.
        Array<VipVisitor> vipVisitors = unitManager.getComponents(VipVisitor.class);
        io.writeSize(vipVisitors);
        for (VipVisitor vip : vipVisitors) {
            io.writeString(vip.info.getId());
            io.writeEnumHolder(vip.state);
        }

        io.writeIdHashIntMap(rewardFragments);

        io.writeBoolean(awaitingFirstVipGeneration);
    }

    @Override
    public void load(DataIO io) {
        // Reads the task with the configured extra delay, since the rolled delay is read only
        // afterwards.
        long time = getResetTaskTime(true);
        this.generateVipVisitorTask = io.readTaskTime(systemTimeTaskManager, generateVipVisitorRunnable, getResetTaskTotalDuration(true), time);
        io.readHolder(vipGenerateBlocked);

        vipGenerationMaxDelay = io.readInt();
        vipGenerationExtraDelay = io.readInt();

        successfulVipGuideCount = io.readInt();
        lastGeneratedVipVisitorId = io.readString();

        successCount = io.readInt();
        reward.load(io, true);

        // Every stored entry is read to keep the stream aligned, but only idle VIPs are recreated;
        // VIPs mid-guide or leaving are dropped.
        int size = io.readSize();
        for (int i = 0; i < size; i++) {
            String vipVisitorId = io.readString();
            VipVisitorState state = io.readEnumSafe(VipVisitorState.class);
            if (state != null) {
                if (state == VipVisitorState.INTRO || state == VipVisitorState.WAIT_WALKING) {
                    createVipVisitor(zoo.cells.getRandomCharacterCell(), vipVisitorId);
                }
            }
        }

        // Older saves lack these fields, so the defaults from clear stay in place.
        if (version >= 2) {
            io.readIdHashIntMap(speciesApi.speciesInfoSet, rewardFragments, true);
        }

        if (version >= 3) {
            awaitingFirstVipGeneration = io.readBoolean();
        }
    }

    /**
     * Rewarded video placement for the guide retry; a reward restarts the guide, and showing or
     * closing the video turns the offer off so it runs at most once.
     */
    public final ZooVideoPlacement placement = new ZooVideoPlacement() {

        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.VIP_guidance;
        }

        @Override
        public Zoo getZoo() {
            return VipGuidance.this.zoo;
        }

        @Override
        protected void onRewarded() {
            retryGuide();
        }

        // Disabled right after showing so the offer cannot be taken twice.
        @Override
        public void showVideo() {
            super.showVideo();
            videoDisable();
        }

        @Override
        protected void onClosed() {
            videoDisable();
        }

    };

    // restarts the vip guidance after a rewarded video
    void retryGuide() {
        // Hides the reward view, then gives the VIP a fresh guide and begins it at once, skipping
        // the pending tap.
        fireEvent(ZooEventType.vipGuidanceRewardHide, this);
        log.debugMethod();

        VipVisitor visitor = findVipVisitor();
        if (visitor == null) {
            return;
        }

        createGuide(visitor);
        startVipGuidance(visitor);

        // Set last, and cleared by onGuideEnd, so the claim is blocked only while the retry guide
        // runs.
        videoAdGuide = true;
    }

}
