/*
 * Runs the filmmaker feature: a system-time generator spawns a producer visitor who walks to the
 * box office, waits there for its usage time, walks to a target building and then offers a
 * rewarded video. When the video pays out, a reward set is built from four parallel offer arrays
 * (buildings with running timers that can be sped up) and a pool of resource, fragment and
 * decoration prizes, with crit or max upgrades driven by a visit counter. Claiming applies the
 * reward after a short delay and evicts the producer, which schedules the next spawn. Producers,
 * the generator, the quota and the counter are persisted, and a debug HTTP page exposes commands
 * and state.
 */
package com.cm.gfarm.api.zoo.model.filmmaker;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingInfoFilter;
import com.cm.gfarm.api.player.model.FragmentReward;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Decoration;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.DailyQuota;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scubadiver.Scubadiver;
import com.cm.gfarm.api.zoo.model.scubadiver.ScubadiverState;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.billing.ZooBilling;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitSystemTimeTask;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.SecuredIntArray;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Relies on inherited members such as zoo, randomizer, timeTaskManager, systemTimeTaskManager,
 * save, fireEvent and validate, which the methods below use without declaring.
 */
public class Filmmaker extends ZooAdapter {

    // @formatter:off


    @Info
    public FilmmakerInfo filmmakerInfo;

    /**
     * Supplies the viewport scroll velocity and maximum duration used when a non-instant task
     * reward scrolls the camera to its building.
     */
    @Info
    public ZooViewInfo zooViewInfo;

    /**
     * Its unlockLevel is set in init; start either schedules generation directly or waits on its
     * locked holder through lockedListener.
     */
    @Autowired
    @Bind
    public LevelLock levelLock;

    /**
     * The reward set currently offered; a non-empty registry means a reward is pending, and
     * initRewards refuses to build a new set until it is emptied.
     */
    @Autowired
    public PooledRegistry<ProducerReward> rewards;

    /**
     * Counts producer spawns in the player's own zoo; its limit is the length of the current delay
     * array (see updateQuota), and its amount also indexes that array in getCalculateDelay.
     */
    @Autowired
    public DailyQuota ownerZooViewFilmmakerQuota;

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public PlatformApi platformApi;

    /**
     * Resolved in init from filmmakerInfo.producerId and used as the unit template whenever a
     * producer is created, so init must run before any spawn or load.
     */
    public VisitorInfo producerInfo;

    /**
     * Incremented by every initRewards call that builds a set and reset by clear; value 2
     * guarantees a crit, above 1 allows a crit roll, above 2 allows a max roll. Saved since
     * version 1.
     */
    public int counter;

    @Autowired
    public VisitorApi visitorApi;

    /**
     * Packed map size of the player's own zoo, recorded on zooLoadEnd; while visiting, a
     * non-forced spawn is refused unless the visited zoo packs to the same value.
     */
    private int ownerZooMapFactor;

    // @formatter:on

    final Callable.CP<Unit> producerTaskCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            // Scheduled on producer.task when the producer reaches the box office; on firing it
            // sends the producer toward the target building and switches to TARGETING, whose path
            // end later yields VIDEO_OFFER. Any other state is ignored, so a producer already
            // leaving is not redirected.
            Producer component = unit.get(Producer.class);
            Movable movable = component.get(Movable.class);
            ProducerState state = component.state.get();
            switch (state) {
                case BOX_OFFICE:
                    movable.moveTo(getTargetCell(component.targetBuildingId));
                    updateProducerState(component, ProducerState.TARGETING);
                    break;
            }
        }
    };

    final Callable.CP<Unit> producerTimeoutCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            // Runs when the producer's stay time ends; after firing the timeout event it asks for
            // eviction, which does nothing while preventLeave is set because the offer view is
            // open.
            Producer producer = unit.get(Producer.class);
            fireEvent(ZooEventType.filmmakerTimeout, producer);
            evictProducer(producer);
        }
    };

    public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper() {

        @Override
        public void exec() {
            // None of the three ignored branches reschedules the task; the zooLoadEnd handler, the
            // new-day handler and lockedListener do that instead.
            if (zoo.isLoading() || !zoo.isStarted()) {
                // Ignore system time when app is in the loading state
            } else if (zoo.isVisiting()) {
                // no spawn while visiting another zoo
            } else if (levelLock.isLocked()) {
                // filmmaker is not unlocked yet
            } else {
                // A refused spawn returns null, so the generator is scheduled again rather than
                // stopping; a successful spawn leaves rescheduling to the producer's later
                // eviction.
                if (spawnProducer(false) == null) {
                    scheduleProducerGeneration();
                }
            }
        }

    };

    /**
     * Video placement for the offer; a completed video builds the reward set, while closing it
     * with no reward set created clears preventLeave and evicts the waiting producer.
     */
    public final ZooVideoPlacement placement = new ZooVideoPlacement() {

        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.Filmmaker_popup;
        }

        @Override
        public Zoo getZoo() {
            return zoo;
        }

        @Override
        protected void onRewarded() {
            initRewards();
        }

        @Override
        protected void onClosed() {
            if (!isHaveReward()) {
                Producer producer = findProducer();
                if (producer != null) {
                    // evict when require
                    producer.preventLeave = false;
                    evictProducer(producer);
                }
            }
        }

        @Override
        public boolean isAlwaysEnabled() {
            return true;
        }
    };

    /**
     * Registered in start only while the feature is locked; once locked turns false it starts
     * producer generation. clear removes it.
     */
    final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (!newValue.value) {
                scheduleProducerGeneration();
            }
        }
    };

    /**
     * _offers, _buildings, _tasks and _taskAdapters are parallel scratch arrays: entry i of each
     * describes one offer. addOffer appends to all four, applyOffer removes the same index from
     * all four and clearOffers empties all four, so they must stay aligned.
     */
    final Array<ProducerOffer> _offers = LangHelper.array();

    final Array<Building> _buildings = LangHelper.array();

    final Array<Task> _tasks = LangHelper.array();

    final Array<ZooAdapter> _taskAdapters = LangHelper.array();

    /**
     * Scratch pool of Resource and FragmentReward objects plus the Decoration.class marker, filled
     * by populateResourceRewards and drained by initRewards.
     */
    final Array<Object> _resources = LangHelper.array();

    @Override
    public void init() {
        super.init();
        // Picks the Cn unlock level when ZooPlatform.isCn() is true and the regular one otherwise.
        levelLock.unlockLevel = ZooPlatform.isCn() ? filmmakerInfo.unlockLevelCn : filmmakerInfo.unlockLevel;

        producerInfo = visitorApi.visitors.getById(filmmakerInfo.producerId);
    }

    private int getMapFactor(Zoo zoo) {
        // Packs width into the upper 16 bits and adds height, e.g. a 100 by 80 map gives 100 *
        // 65536 + 80 = 6553680; two sizes compare equal only while height stays below 65536.
        return (zoo.cells.getWidth() << 16) + zoo.cells.getHeight();
    }

    @Override
    public void start() {
        super.start();
        // A reward left unclaimed from the previous session is settled at once: one random reward
        // is claimed instantly and the rest are dismissed.
        if (canClaimReward()) {
            consumeRandomReward(true);
        }

        // The quota is refreshed for the current day before scheduling, because
        // scheduleProducerGeneration does nothing once the quota is fulfilled.
        updateQuota();
        if (!levelLock.isLocked()) {
            scheduleProducerGeneration();
        } else {
            levelLock.locked.addListener(lockedListener);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // The listener is only present if start found the feature locked and it has not fired
        // since, so removal is guarded by a contains check.
        if (levelLock.locked.getListeners().contains(lockedListener)) {
            levelLock.locked.removeListener(lockedListener);
        }

        generator.cancel();
        ownerZooViewFilmmakerQuota.clear();
        rewards.removeAll();
        counter = 0;
        placement.clear();
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        switch (type) {
            // While visiting, the owner's generator is cancelled; in the own zoo the map size is
            // recorded for the visiting comparison in spawnProducer and the generator is started
            // if it is idle and unlocked.
            case zooLoadEnd:
                if (zoo.isVisiting()) {
                    generator.cancel();
                } else {
                    ownerZooMapFactor = getMapFactor(zoo);

                    if (!generator.isPending() && !levelLock.isLocked()) {
                        scheduleProducerGeneration();
                    }
                    save();
                }
                break;
            case zooNewDay:
                if (!zoo.isVisiting()) {
                    // A new day resets the quota first so that scheduling sees the quota as open
                    // again.
                    updateQuota();
                    scheduleProducerGeneration();
                    save();
                }
                break;
        }
    }

    /**
     * Bound to changes of networkConnected but not run at bind time. Calls from another thread are
     * re-posted to the zoo working thread. While offline the producer's timeout is paused so its
     * stay time does not run out, and it is resumed when the connection returns.
     */
    @BindMethodHolder(invokeOnBind = false, value = @Bind(".platformApi.networkConnected"))
    public void onNetworkConnectedUpdate() {
        if (!zoo.isWorkingThreadCurrent()) {
            zoo.runNextTime(new Runnable() {

                @Override
                public void run() {
                    onNetworkConnectedUpdate();
                }
            });
            return;
        }

        Producer producer = findProducer();
        if (producer != null) {
            boolean connected = platformApi.isNetworkConnected();
            UnitSystemTimeTaskWrapper timeoutTask = producer.timeoutTask;
            if (connected) {
                if (timeoutTask.isPaused()) {
                    timeoutTask.resume();
                }
            } else {
                if (timeoutTask.isPending()) {
                    timeoutTask.pause();
                }
            }
        }
    }

    /**
     * Builds the reward set after a video: fills offer and resource pools, creates rewardCount
     * rewards whose roles come from a shuffled index list, then upgrades rewards to crit or max.
     * optimal forces a single crit and max forces every reward crit.
     */
    public void initRewards(boolean command, boolean optimal, boolean max) {
        if (isHaveReward()) {
            // allow only single reward at any moment
            return;
        }
        // Incremented before the crit checks, so the first set (counter 1) has no crit unless
        // forced and the second (counter 2) always gets one.
        counter++;

        rewards.clear();

        Producer producer = findProducer();

        // Offers must be populated before the loop, since role 0 and role 2 consume entries from
        // the parallel arrays.
        populateOffers();
        populateResourceRewards();

        // Decoration pool: priced above zero and at most rewardDecorationPriceMax, excluding
        // pirate ships and shop-disabled items; it supplies the decoration fallback reward.
        Array<BuildingInfo> decorations = LangHelper.array();
        for (BuildingInfo d : buildingApi.decorations) {
            if (d.price != null && d.price.get() > 0 && d.price.get() <= filmmakerInfo.rewardDecorationPriceMax) {
                if (d.type != BuildingType.PIRATE_SHIP && !d.disableShop) {
                    decorations.add(d);
                }
            }
        }
        // Display list for the spin animation: all eligible decorations plus the info of every
        // offer building, shuffled once and shared by every reward, each starting at its own
        // random offset.
        Array<ObjInfo> spawnCandidates = LangHelper.array();
        spawnCandidates.addAll(decorations);
        for (Building building : _buildings) {
            spawnCandidates.add(building.info);
        }
        randomizer.shuffle(spawnCandidates);

        // Shuffling the indices places the two special roles in random slots; with rewardCount 3 a
        // shuffle to [2, 0, 1] gives slot 0 the breeding role, slot 1 the target-building role and
        // slot 2 the resource fallback.
        Array<Integer> rewardsIndices = new Array<Integer>();
        for (int i = 0; i < filmmakerInfo.rewardCount; i++) {
            rewardsIndices.add(i);
        }
        randomizer.shuffle(rewardsIndices);

        for (int i = 0; i < filmmakerInfo.rewardCount; i++) {
            int index = rewardsIndices.get(i);

            final ProducerReward reward = rewards.createElement();

            reward.filmmaker = this;
            reward.rewards = spawnCandidates;
            reward.rewardOffset = randomizer.randomInt(spawnCandidates.size);
            // A null type yields the non-lab decrease time; applyOffer replaces it once a real
            // offer is chosen.
            reward.taskDecreaseTime = getTaskDecreaseTime(null);
            reward.spinning.setTrue();

            // Indexed by slot, so spinTimes needs at least rewardCount entries; each reward stops
            // spinning after its own delay.
            float spinTime = filmmakerInfo.spinTimes[i];
            timeTaskManager.addAfter(new Runnable() {

                @Override
                public void run() {
                    reward.spinning.setFalse();
                }
            }, spinTime);

            // reward path are forced by index in optimal path
            // otherwise use random

            if (!zoo.isVisiting()) {
                // Role 0 boosts the building the producer was sent to, falling back to a random
                // offer building.
                if (index == 0) {
                    // 1. attempt to find task to be boosted by
                    if (producer != null) {
                        // applyOffer removes the matched entry, so later slots cannot reuse the
                        // same building and task.
                        for (int buildingIndex = 0; buildingIndex < _buildings.size; buildingIndex++) {
                            Building building = _buildings.get(buildingIndex);
                            if (building.buildingId == producer.targetBuildingId) {
                                applyOffer(reward, buildingIndex);
                                break;
                            }
                        }
                    }
                    // 2. try random building and task
                    if (reward.type == null && _buildings.size > 0) {
                        int buildingIndex = randomizer.randomInt(_buildings.size);
                        applyOffer(reward, buildingIndex);
                    }
                } else if (index == 2) {
                    // 1. attempt to find breeding-task to be boosted by
                    int index2 = _offers.indexOf(ProducerOffer.speciesBreed, true);
                    if (index2 != -1) {
                        applyOffer(reward, index2);
                    }
                    // 2. try random building and task
                    boolean applyToTask = randomizer.randomBoolean();
                    // The random-building fallback for role 2 only happens when a random boolean
                    // comes up true, so this slot often falls through to resources.
                    if (reward.type == null && _buildings.size > 0 && applyToTask) {
                        int buildingIndex = randomizer.randomInt(_buildings.size);
                        applyOffer(reward, buildingIndex);
                    }
                }
            }

            // 3. fallback on resources
            if (reward.type == null) {
                // Removing the picked element means each pooled resource, fragment or the
                // decoration marker is awarded at most once per set.
                Object rewardType = randomizer.randomElementRemove(_resources);

                if (rewardType == Decoration.class) {
                    // shuffled dec info pool
                    int index2 = randomizer.randomInt(decorations.size);
                    reward.type = ProducerOffer.decoration;
                    // The chosen decoration is removed from the local pool so two slots never show
                    // the same one; spawnCandidates received its own entries through addAll.
                    reward.info = decorations.removeIndex(index2);
                } else if (rewardType instanceof FragmentReward) {
                    reward.type = ProducerOffer.fragment;
                    reward.fragment = (FragmentReward) rewardType;
                } else if (rewardType instanceof Resource) {
                    Resource resource = (Resource) rewardType;
                    reward.type = ProducerOffer.resource;
                    reward.resource.set(resource.getType(), resource.getAmount());
                } else {
                    validate(false, "Unexpected element", rewardType);
                }
            }

            validate(reward.type != null);

            rewards.add(reward);
        }

        // max reward is x% chance after 3+ filmmaker visits
        float maxRewardChance = eval(filmmakerInfo.maxRewardChance);
        // The max roll only applies from the third set on; when it passes, every reward becomes
        // crit, which makes isMaxReward true and lets claiming take the whole bundle.
        boolean max2 = max || counter > 2 && randomizer.randomBoolean(maxRewardChance);
        if (max2) {
            for (ProducerReward it : rewards) {
                setCritReward(it);
            }
        } else {
            // crit reward is guaranteed on the 2nd visit, x% chance afterwards
            float critRewardChance = eval(filmmakerInfo.critChance);
            // Exactly one random reward becomes crit when optimal is set, on the second set, or
            // from the second set on when the crit roll passes; e.g. counter 3 with a failed max
            // roll still gets critChance.
            boolean crit1 = optimal || counter == 2 || counter > 1 && randomizer.randomBoolean(critRewardChance);
            if (crit1) {
                setCritReward(randomizer.randomElement(rewards));
            }
        }

        // The scratch arrays are emptied so the next population starts aligned and holds no stale
        // buildings or tasks.
        clearOffers();
        _resources.clear();
        decorations.clear();

        if (producer != null) {
            // Set directly on the holder, so no bubble change, state-change event or timeout
            // scheduling happens here.
            producer.state.set(ProducerState.VIDEO_REWARD);
        }

        save();

        fireEvent(ZooEventType.filmmakerRewardAvailable, this);
    }

    public boolean isMaxReward() {
        // True only when every reward is crit; an empty set also yields true because the loop
        // never runs.
        boolean max = true;
        for (ProducerReward it : rewards) {
            max &= it.crit;
        }
        return max;
    }

    public boolean isCritReward() {
        // True only for exactly one crit, so a max set with more than one reward does not count.
        int crits = 0;
        for (ProducerReward reward : rewards) {
            if (reward.crit) {
                crits++;
            }
        }
        return (crits == 1);
    }

    void setCritReward(ProducerReward reward) {
        // Timer offers scale the boost, e.g. 600 s with critTimeMul 2 becomes 1200 s. Decorations
        // swap to a random one allowed as a crit reward, keeping the normal one if none is found.
        // Resource and fragment amounts are scaled and truncated, e.g. 5 * 1.5 = 7.5 gives 7.
        reward.crit = true;
        ProducerOffer type = reward.type;
        if (type.timer) {
            reward.taskDecreaseTimeCrit = reward.taskDecreaseTime * filmmakerInfo.critTimeMul;
        } else {
            switch (type) {
                case decoration:
                    BuildingInfoFilter instance = BuildingInfoFilter.instance;
                    instance.reset();
                    instance.filmmakerCritReward = true;
                    reward.infoCrit = randomizer.randomElement(zoo.buildingApi.decorations, instance, poolApi);
                    if (reward.infoCrit == null) {
                        log.warn("No crit decoration found");
                        reward.infoCrit = reward.info;
                    }
                    break;
                case resource:
                    reward.amountCrit = (int) (reward.resource.getAmount() * filmmakerInfo.critResourceMul);
                    break;
                case fragment:
                    reward.amountCrit = (int) (reward.fragment.amount * filmmakerInfo.critResourceMul);
                    break;
                default:
                    break;
            }
        }
    }

    public void initRewards() {
        // Entry point for the rewarded video callback, with no forced crit or max.
        initRewards(false, false, false);
    }

    void applyOffer(ProducerReward reward, int index) {
        // Moves entry index out of all four parallel arrays into the reward, keeping the arrays
        // aligned, and registers the reward as a listener on the task's state.
        reward.type = _offers.removeIndex(index);
        reward.taskDecreaseTime = getTaskDecreaseTime(reward.type);
        reward.building = _buildings.removeIndex(index);
        reward.info = reward.building.info;
        reward.task = _tasks.removeIndex(index);
        reward.task.state.addListener(reward);
        reward.taskAdapter = _taskAdapters.removeIndex(index);
        reward.info = reward.building.info;

        checkOffers();
    }

    void checkOffers() {
    }

    void updateQuota() {
        int day = zoo.metrics.getDay();
        // The quota limit is the number of delay entries for the player's current payer status;
        // save only happens when update reports a change.
        if (ownerZooViewFilmmakerQuota.update(getDelaysPlayerZoo().length, day)) {
            save();
        }
    }

    void scheduleProducerGeneration() {
        Producer producer = findProducer();
        // A leaving producer counts as absent, so the next spawn can be timed while it walks out.
        if (producer != null && producer.state.get() == ProducerState.LEAVING) {
            // do not spawn producer during leaving
            producer = null;
        }

        if (producer == null) {
            if (!ownerZooViewFilmmakerQuota.isFulfilled()) {
                if (generator.isPending()) {
                    // keep an already scheduled shorter delay
                    float remaining = generator.getTaskInstance().getTimeLeftSec();
                    // A pending generator with at least producerGenMinDelay left is kept; one with
                    // less is rescheduled to exactly the minimum, e.g. 30 s left with a 60 s
                    // minimum becomes 60 s, while 300 s left stays.
                    if (remaining >= filmmakerInfo.producerGenMinDelay) {
                        return;
                    }
                    generator.cancel();
                    generator.scheduleAfterSecWithTotalDuration(systemTimeTaskManager, filmmakerInfo.producerGenMinDelay);
                } else {
                    generator.scheduleAfterSecWithTotalDuration(systemTimeTaskManager, getCalculateDelay());
                }
                save();
            }
        }
    }



    public float getCalculateDelay() {
        float[] delaysPlayerZoo = getDelaysPlayerZoo();
        // Delay grows with spawns already made today and sticks at the last entry, e.g. delays
        // [60, 120, 300] with amount 5 gives index min(2, 5) = 2, so 300 s.
        return delaysPlayerZoo[Math.min(delaysPlayerZoo.length - 1, ownerZooViewFilmmakerQuota.amount)];
    }

    private float[] getDelaysPlayerZoo() {
        // Four delay arrays exist: paying or non-paying, each in a Cn and a regular variant chosen
        // by ZooPlatform.isCn().
        boolean consumedPurchasesCheck = isConsumedPurchasesCheck();
        if(ZooPlatform.isCn()) {
            return consumedPurchasesCheck ? filmmakerInfo.producerGenDelaysPayingCN : filmmakerInfo.producerGenDelaysNonPayingCN;
        }
        return consumedPurchasesCheck ? filmmakerInfo.producerGenDelaysPaying : filmmakerInfo.producerGenDelaysNonPaying;
    }

    boolean isConsumedPurchasesCheck() {
        // A player counts as paying only when a player and billing exist and billing reports
        // consumed purchases; no player means non-paying.
        final Player player = this.zoo.player;
        if (player != null) {
            final ZooBilling billing = player.billing;
            return billing != null && billing.hasConsumedPurchases();
        }
        return false;
    }

    public void evictProducer(Producer producer) {
        // preventLeave is set while the offer view is open, so eviction is ignored until a view
        // action clears it.
        if (producer.preventLeave) {
            return;
        }
        producer.get(Movable.class).exit();
        producer.timeoutTask.cancelTask();
        updateProducerState(producer, ProducerState.LEAVING);
        // Runs after the state becomes LEAVING so scheduleProducerGeneration treats the producer
        // as gone.
        scheduleProducerGeneration();
    }

    @Override
    public void processRequest(HttpRequest request) {
        // Debug commands: the visiting spawn is forwarded to filmmakerVisiting independently of
        // the other commands; the others force a spawn past every check or build a normal,
        // crit-forced or max-forced reward set.
        String cmd = request.getParameter("cmd");
        if ("zooVisitingSpawnProducer".equals(cmd)) {
            zoo.filmmakerVisiting.spawnProducer(true);
        }

        if ("spawnProducer".equals(cmd)) {
            spawnProducer(true);
        } else if ("initRewards".equals(cmd)) {
            initRewards(true, false, false);
        } else if ("initRewardsCrit".equals(cmd)) {
            initRewards(true, true, false);
        } else if ("initRewardsMax".equals(cmd)) {
            initRewards(true, false, true);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter w) {
        // Debug page showing the quota, generator, delays and the visiting controller's variables,
        // followed by grids of producers and rewards.
        float formulaValue = zoo.filmmakerVisiting.getFormulaValue();

        w.commandsForm("refresh", "spawnProducer", "initRewards", "initRewardsCrit", "initRewardsMax", "zooVisitingSpawnProducer", "randomZoo", "homeZoo");
        w.propertyTable("Producers", getComponents(Producer.class).size,
                "haveReward", isHaveReward(),
                "quota", this.ownerZooViewFilmmakerQuota,
                "quotaVisiting", zoo.filmmakerVisiting.visitingViewAdsQuota,
                "generator", generator,
                "playerLevel", zoo.filmmakerVisiting.playerLevel,
                "delay", getCalculateDelay(),
                "zooCountSinceAd", zoo.filmmakerVisiting.zooCountSinceAd,
                "N", zoo.filmmakerVisiting.xprContext.getFloat("N"),
                "Tn", zoo.filmmakerVisiting.getVarTn(),
                "T", zoo.filmmakerVisiting.getVarT(),
                "getCalculateDelay", getCalculateDelay(),
                "getCalculateDelayVisiting", zoo.filmmakerVisiting.getCalculateDelayVisiting(),
                "consumedPurchases", isConsumedPurchasesCheck(),
                "pMin", filmmakerInfo.Pmin,
                "visitingFormula result", formulaValue,
                "counter", counter
        );

        ArrayList<Object> list = new ArrayList<Object>();
        for (String k : zoo.filmmakerVisiting.xprContext.getEvalNames()) {
            list.add(k);
            list.add(zoo.filmmakerVisiting.xprContext.getFloat(k));
        }

        EasyUI easyUI = new EasyUI(w);

        EasyUIDataGrid dataGrid = easyUI.dataGrid().title("producers").fitColumns().rownumbers();
        dataGrid.addColumn("state");
        dataGrid.addColumn("task");
        dataGrid.addColumn("timeoutTask");
        dataGrid.addColumn("preventLeave");
        dataGrid.render(w);
        dataGrid.renderDataScript(w, getComponents(Producer.class));

        dataGrid = easyUI.dataGrid().title("rewards").fitColumns().rownumbers();
        dataGrid.addColumn("type");
        dataGrid.addColumn("disabled");
        dataGrid.addColumn("claimed");
        dataGrid.addColumn("task");
        dataGrid.addColumn("taskDecreaseTime");
        dataGrid.addColumn("taskDecreaseTimeCrit");
        dataGrid.addColumn("info.id");
        dataGrid.addColumn("infoCrit.id");
        dataGrid.addColumn("resource");
        dataGrid.addColumn("fragment");
        dataGrid.addColumn("building.info.id");
        dataGrid.addColumn("crit");
        dataGrid.addColumn("amountCrit");
        dataGrid.render(w);
        dataGrid.renderDataScript(w, rewards);
    }

    @Override
    public void save(DataIO dataio) {
        // Write order is fixed: producer count, then per producer its offer, target building id,
        // state and timeout task, then the generator, the quota and the counter; load reads in the
        // same order.
        Array<Producer> components = getComponents(Producer.class);
        dataio.writeSize(components);
        for (Producer producer : components) {
            dataio.writeEnum(producer.offer);
            dataio.writeInt(producer.targetBuildingId);
            dataio.writeEnumHolder(producer.state);
            dataio.writeTask(producer.timeoutTask);
        }

        generator.save(dataio);
        this.ownerZooViewFilmmakerQuota.save(dataio);

        dataio.writeInt(counter);
    }

    @Override
    public void load(DataIO dataio) {
        // Reads each saved producer and recreates it only when its state enum resolved; the
        // timeout task is still read with a null target when nothing was recreated, keeping the
        // stream aligned for the following fields.
        int size = dataio.readSize();
        for (int i = 0; i < size; i++) {
            ProducerOffer offer = dataio.readEnumSafe(ProducerOffer.class);
            int targetBuildingId = dataio.readInt();
            ProducerState state = dataio.readEnumSafe(ProducerState.class);

            Producer producer = null;
            if (state != null) {
                // Recreated directly at the target cell rather than the entrance, so the reset to
                // VIDEO_OFFER below shows the offer where the producer was heading.
                producer = createProducer(offer, targetBuildingId, getTargetCell(targetBuildingId));
                updateProducerState(producer, state);
            }

            // Default stay duration in milliseconds for the timeout read, e.g. producerStayTime
            // 120 gives 120000 ms, ending that long after the current system time.
            long producerStayTimeMillis = (long) (filmmakerInfo.producerStayTime * 1000f);

            dataio.readTask(producer == null ? null : producer.timeoutTask, producerTimeoutCallback, producerStayTimeMillis, systime() + producerStayTimeMillis);

            syncProgressBubbles(producer);

            if (state != null) {
                // Walking states are reset to the offer state, producers that already gave a
                // reward or were leaving are removed, and a waiting offer is kept with its
                // restored timeout.
                switch (state) {
                    case TARGETING:
                    case BOX_OFFICE:
                        // reset states after load
                        updateProducerState(producer, ProducerState.VIDEO_OFFER);
                        break;
                    case VIDEO_REWARD:
                    case LEAVING:
                        // remove producer instance
                        producer.removeUnit();
                        break;
                    case VIDEO_OFFER:
                        // keep producer instance
                        break;
                }
            }
        }

        generator.load(systemTimeTaskManager, dataio);
        ownerZooViewFilmmakerQuota.load(dataio);

        // A saved generator longer than the current delay is shortened, e.g. 600 s left with a
        // current delay of 300 s is rescheduled to 300 s.
        if (generator.isPending()) {
            float remaining = generator.getTaskInstance().getTimeLeftSec();
            float calculateDelay = getCalculateDelay();
            if (remaining > calculateDelay) {
                // limit total duration by current value from info
                generator.scheduleAfterSecWithTotalDuration(systemTimeTaskManager, calculateDelay);
            }
        }

        // The counter exists only in version 1 data and later, so older saves keep the counter
        // unchanged.
        if (version >= 1) {
            counter = dataio.readInt();
        }
    }

    /**
     * Non-forced spawns require a matching map when visiting, an unlocked feature at home, a
     * network connection, an available video, no existing producer and an open quota at home.
     * Forced spawns skip all of these.
     */
    public Producer spawnProducer(boolean force) {
        if (!force) {
            if (getZoo().isVisiting() && getMapFactor(zoo) != ownerZooMapFactor) {
                return null;
            } else if (!zoo.isVisiting() && levelLock.isLocked()) {
                return null;
            }

            if (!platformApi.isNetworkConnected()) {
                return null;
            }
            if (!zoo.videoAds.isVideoAvailable()) {
                return null;
            }
            if (findProducer() != null) {
                return null;
            }
            if (!zoo.isVisiting() && ownerZooViewFilmmakerQuota.isFulfilled()) {
                return null;
            }
        }
        // populate offers
        if (!getZoo().isVisiting()) {
            // Offers are only gathered in the own zoo, so a visiting producer has a null offer and
            // targets the box office.
            populateOffers();
        }
        Building boxOffice = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
        int targetBuildingId = boxOffice.buildingId;
        ProducerOffer offer = null;

        // A random offer decides the producer's target building, except under ZooPlatform.isCn()
        // where the box office stays the target.
        if (_offers.size > 0) {
            int offerIndex = randomizer.randomInt(_offers.size);
            offer = _offers.get(offerIndex);
            if (!ZooPlatform.isCn()) {
                targetBuildingId = _buildings.get(offerIndex).buildingId;
            }
        }

        // The offers only serve to pick the target here; initRewards rebuilds them when the reward
        // is created.
        clearOffers();
        _resources.clear();

        // Every spawned producer starts at the visitors spot and walks to the box office in the
        // BOX_OFFICE state.
        Producer producer = createProducer(offer, targetBuildingId, zoo.cells.getVisitorsSpot());

        if (boxOffice != null) {
            updateProducerState(producer, ProducerState.BOX_OFFICE);
            producer.get(Movable.class).moveTo(boxOffice);
        }

        if (!zoo.isVisiting()) {
            // Only own-zoo spawns count toward the quota, which lengthens the next delay.
            ownerZooViewFilmmakerQuota.inc(1);
        }

        save();

        fireEvent(ZooEventType.filmmakerSpawn, producer);

        return producer;
    }

    void clearOffers() {
        _offers.clear();
        _buildings.clear();
        _tasks.clear();
        _taskAdapters.clear();
    }

    Producer createProducer(ProducerOffer offer, int targetBuildingId, ZooCell cell) {
        // Creates the unit, attaches the Producer component, a tap handler and a movement
        // controller, and only adds the unit to the zoo after all handlers are in place.
        Unit unit = zoo.createUnit(producerInfo, cell.getX(), cell.getY());
        Obj obj = unit.get(Obj.class);

        final Producer producer = unit.addComponent(Producer.class);
        producer.info = producerInfo;
        producer.offer = offer;
        producer.targetBuildingId = targetBuildingId;

        obj.tapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {

            @Override
            public Boolean call(Obj obj, Boolean longTap) {
                // Only a tap during VIDEO_OFFER opens the offer view and blocks eviction; taps are
                // reported as handled in every state.
                ProducerState state = producer.state.get();
                switch (state) {
                    case VIDEO_OFFER:
                        // open view
                        producer.preventLeave = true;
                        fireEvent(ZooEventType.filmmakerOfferViewShow, producer);
                        break;
                }
                return true;
            }
        };

        zoo.movables.addMovable(obj, producerInfo.velocity).controller = new Callable.CP2<Movable, MovableEventType>() {

            @Override
            public void call(Movable movable, MovableEventType event) {
                // Drives the state machine on path end: TARGETING becomes VIDEO_OFFER, BOX_OFFICE
                // faces the box office and waits its usage time before producerTaskCallback, and
                // LEAVING exits the map.
                switch (event) {
                    case movablePathEnd:
                        ProducerState state = producer.state.get();
                        switch (state) {
                            case TARGETING:
                                updateProducerState(producer, ProducerState.VIDEO_OFFER);
                                break;
                            case BOX_OFFICE:
                                Building boxOffice = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
                                if (boxOffice != null) {
                                    movable.turnToBuilding(boxOffice);
                                }
                                BuildingInfo boxOfficeInfo = buildingApi.findBuildingInfo(BuildingType.BOX_OFFICE);
                                producer.task.scheduleAfter(producerTaskCallback, boxOfficeInfo.usageTime);
                                break;
                            case LEAVING:
                                movable.exit();
                                break;
                        }
                        break;
                }
            }
        };

        unit.add();

        return producer;
    }

    void updateProducerState(Producer producer, ProducerState state) {
        // VIDEO_OFFER adds the offer bubble, starts the stay timeout only when none exists so a
        // restored or paused timeout keeps its remaining time, and faces south; every other state
        // removes the offer and progress bubbles. Each change fires an event and saves.
        producer.state.set(state);
        boolean videoOffer = state == ProducerState.VIDEO_OFFER;
        if (videoOffer) {
            Bubble.addSafe(filmmakerInfo.producerBubbleId, producer, true);
            UnitSystemTimeTaskWrapper timeoutTask = producer.timeoutTask;
            if (timeoutTask.isEmpty()) {
                timeoutTask.scheduleAfterSecWithTotalDuration(producerTimeoutCallback, filmmakerInfo.producerStayTime);
            }
            producer.get(Movable.class).setDir(Dir.S);
        } else {
            Bubble.removeSafe(filmmakerInfo.producerBubbleId, producer);
            TaskProgressBubble.removeSafe(producer);
        }

        syncProgressBubbles(producer);

        fireEvent(ZooEventType.filmmakerProducerStateChange, producer);

        save();
    }

    public Producer findProducerWithVideoOffer() {
        // Returns null when the feature is disabled, when there is no producer, or when the
        // producer is not waiting with an offer.
        if (disabled) {
            return null;
        }
        Producer producer = findProducer();
        if (producer != null) {
            if (producer.state.isNot(ProducerState.VIDEO_OFFER)) {
                return null;
            }
        }
        return producer;
    }

    void populateOffers() {
        // Collects every running timer that can be boosted: attractions being built or upgraded,
        // the lab experiment, each box office, the shell, each baby species, a witch event
        // sanctuary and the scuba pool expedition plus its rest timer during mission generation.
        // addOffer keeps only those with enough time left.
        checkOffers();

        Array<Attraction> attractions = getComponents(Attraction.class);
        for (Attraction objectAttraction : attractions) {
            switch (objectAttraction.building.state.get()) {
                case BUILDING:
                    addOffer(ProducerOffer.attractionBuild, objectAttraction, objectAttraction.building.stateTask, zoo.buildings);
                    break;
                case UPGRADING:
                    addOffer(ProducerOffer.attractionUpgrade, objectAttraction, objectAttraction.building.stateTask, zoo.buildings);
                    break;
            }
        }

        Building breeding = zoo.lab.findBuilding();
        if (breeding != null) {
            addOffer(ProducerOffer.speciesBreed, breeding, zoo.lab.experimentTask, zoo.lab);
        }

        Array<BoxOffice> objectProfits = getComponents(BoxOffice.class);
        for (BoxOffice boxOffice : objectProfits) {
            addOffer(ProducerOffer.boxOfficeProduction, boxOffice, boxOffice.profitTask, zoo.profits);
        }

        Shell shell = zoo.shell;
        if (shell.shellBuilding != null) {
            addOffer(ProducerOffer.shellProduction, shell.shellBuilding, shell.pearlProductionScheduler.task, shell);
        }

        Array<BabySpecies> babySpeciess = getComponents(BabySpecies.class);
        for (BabySpecies babySpecies : babySpeciess) {
            addOffer(ProducerOffer.babySpeciesProduction, babySpecies.habitat, babySpecies.stateTask, zoo.habitats);
        }

        AbstractRegularEvent event = zoo.events.getEvent();
        if (event instanceof WitchEvent) {
            WitchEvent witchEvent = (WitchEvent) event;
            addOffer(ProducerOffer.witchSanctuaryProduction, witchEvent.sanctuaryController.sanctuary,
                    witchEvent.conversionMachine.convertionTask, witchEvent.getModel());
        }

        Scubadiver scubadiver = zoo.scubadiver;
        if (scubadiver.scubaPoolBuilding != null && !scubadiver.scubaPoolBuilding.isLocked()) {
            addOffer(ProducerOffer.scubadiverExpedition, scubadiver.scubaPoolBuilding,
                    scubadiver.missionAccomplishScheduler.task, scubadiver);

            if (scubadiver.state.is(ScubadiverState.missionGeneration)) {
                addOffer(ProducerOffer.scubadiverRest, scubadiver.scubaPoolBuilding,
                        scubadiver.nextMissionGenerationTask, scubadiver);
            }
        }
    }

    void populateResourceRewards() {
        // Money scales each option by one percent of zoo profits, e.g. profits 5000 and option 20
        // give 5000 * 0.01 * 20 = 1000. XP uses xpMin = max(1, round(profits * percent)), then
        // option * xpMin * factor / 10000, e.g. 200, 50 and 30 give 30.
        int ownerZooProfits = zoo.scubadiver.getZooProfits(zoo.filmmakerVisiting.playerLevel);
        float boxOfficeProfitXpPercent = zooInfo.boxOfficeProfitXpPercent;
        int xpMin = Math.max(1, Math.round(ownerZooProfits * boxOfficeProfitXpPercent));

        addReward(ResourceType.MONEY, filmmakerInfo.moneyRewardOptions, ownerZooProfits * 0.01f);

        float factor = filmmakerInfo.xpRewardPercent.get();
        addReward(ResourceType.XP, filmmakerInfo.xpRewardOptions, xpMin * 0.01f * factor * 0.01f);

        addReward(ResourceType.TOKEN, filmmakerInfo.tokenRewardOptions);
        addReward(ResourceType.PEARL, filmmakerInfo.pearlRewardOptions);

        // Rubies and fragments unlock by player level; a fragment already at its limit is paid out
        // as rubies instead.
        if (zoo.filmmakerVisiting.playerLevel >= filmmakerInfo.rubiesRewardUnlockLevel) {
            addReward(ResourceType.RUBIES, filmmakerInfo.rubiesRewardOptions);
        }

        if (zoo.filmmakerVisiting.playerLevel >= filmmakerInfo.fragmentsRewardUnlockLevel) {
            int random = getRandom(filmmakerInfo.fragmentsRewardOptions);
            if (random > 0) {
                Fragment fragment = zoo.fragments.selectRandomFragment();
                if (fragment != null) {
                    if (fragment.getFragmentsTillLimit() <= 0) {
                        // convert fragments reward to rubies
                        int rubiesReward = zoo.fragments.convertFragmentsToRubies(fragment, random);
                        _resources.add(new Resource(ResourceType.RUBIES, rubiesReward));
                    } else {
                        FragmentReward fragmentReward = new FragmentReward();
                        fragmentReward.species = fragment.speciesInfo;
                        fragmentReward.amount = random;
                        _resources.add(fragmentReward);
                    }
                }
            }
        }

        // add decoration pool as separate entry
        _resources.add(Decoration.class);
    }

    private void addReward(ResourceType type, SecuredIntArray array) {
        // Tokens, pearls and rubies use the option value as the amount; a zero or negative draw
        // adds nothing.
        int rand = getRandom(array);
        if (rand > 0) {
            _resources.add(new Resource(type, rand));
        }
    }

    private void addReward(ResourceType type, SecuredIntArray array, float arg) {
        int rand = getRandom(array);
        if (rand > 0) {
            // Scaled amounts are rounded and skipped when they round to zero, e.g. 0.004 * 100 =
            // 0.4 rounds to 0.
            int reward = Math.round(arg * rand);
            if (reward > 0) {
                _resources.add(new Resource(type, reward));
            }
        }
    }

    private int getRandom(SecuredIntArray options) {
        // A null or empty option array yields 0, which every caller treats as no reward; otherwise
        // one option is drawn uniformly.
        if (options == null || options.getArray() == null || options.getArray().length == 0) {
            return 0;
        }
        return options.get(randomizer.randomInt(options.getArray().length));
    }

    boolean addOffer(ProducerOffer offer, ZooUnitComponent component, UnitSystemTimeTaskWrapper task, ZooAdapter taskAdapter) {
        // Unwraps the wrapper to its task; a wrapper without a task passes null, which the
        // overload turns into NaN.
        UnitSystemTimeTask smallTask = task.getTask();
        Task instance = smallTask == null ? null : smallTask.getTask();
        return addOffer(offer, component, instance, taskAdapter);
    }

    boolean addOffer(ProducerOffer offer, ZooUnitComponent component, Task task, ZooAdapter taskAdapter) {
        float timeLeftSec = task == null ? Float.NaN : task.getTimeLeftSec();
        float threshold = filmmakerInfo.cycleTimeLeftMin;
        if (offer == ProducerOffer.speciesBreed) {
            threshold = filmmakerInfo.cycleLabTimeLeftMin;
        }

        // NaN compares false, so entries without a running task are never offered; others need at
        // least the threshold left, the lab using its own, e.g. 30 s left against a 60 s threshold
        // is skipped.
        if (timeLeftSec >= threshold) {
            Building building = component.get(Building.class);
            _offers.add(offer);
            _buildings.add(building);
            _tasks.add(task);
            _taskAdapters.add(taskAdapter);
            checkOffers();
            return true;
        }

        return false;
    }

    ZooCell getTargetCell(int targetBuildingId) {
        // Under ZooPlatform.isCn() the target is always the box office. A missing building yields
        // a random character cell; shell, scuba pool and box office use the filmmaker magic spot
        // when one exists; other buildings use the cell just above-left of their bounds, replaced
        // by the closest cell reachable from the visitors spot.
        Building target = zoo.buildings.findBuilding(targetBuildingId);
        if (ZooPlatform.isCn()) {
            target = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
        }
        ZooCell cell;
        if (target == null) {
            cell = zoo.cells.getRandomCharacterCell();
        } else {
            // can't call producer to pass through walls
            Cells cells = zoo.cells;
            switch (target.info.type) {
                case SHELL:
                case SCUBA_POOL:
                case BOX_OFFICE:
                    ZooCell characterMagicSpot = zoo.cells.findMagicSpot(MagicSpotType.FILMMAKER_DEFAULT_CELL);
                    if (characterMagicSpot != null) {
                        cell = cells.get(characterMagicSpot.getX(), characterMagicSpot.getY());
                    } else {
                        cell = zoo.cells.getRandomCharacterCell();
                    }
                    break;
                default:
                    RectInt bounds = target.bounds;
                    int x = bounds.x - 1;
                    int y = bounds.y - 1;
                    cell = cells.findClosestReachableCell(cells.get(x, y), zoo.cells.getVisitorsSpot(), cells.getBounds());
                    break;
            }
            if (target.info.type == BuildingType.SHELL) {
                Building boxOffice = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
            }

        }
        return cell;
    }

    public void watchVideo(Producer producer) {
        // The offer view is hidden first; without a connected, available video the stay timeout is
        // paused and preventLeave stays set, otherwise the placement's callbacks take over.
        fireEvent(ZooEventType.filmmakerOfferViewHide, producer);
        fireEvent(ZooEventType.filmmakerWatchVideo, producer);
        if (!zoo.videoAds.isConnectedAndVideoAvailable()) {
            fireEvent(ZooEventType.filmmakerVideoUnavailable, this);
            producer.timeoutTask.pause();
        } else {
            placement.showVideo();
        }
    }

    public void postpone(Producer producer) {
        // Eviction happens here only when the timeout already fired while the view blocked it;
        // otherwise the producer keeps waiting until its timeout.
        fireEvent(ZooEventType.filmmakerPostpone, producer);
        producer.preventLeave = false;
        fireEvent(ZooEventType.filmmakerOfferViewHide, producer);
        if (producer.timeoutTask.isEmpty()) {
            // filmmaker timed out
            evictProducer(producer);
        }
    }

    public void decline(Producer producer) {
        // Declining clears the eviction block and sends the producer away at once.
        fireEvent(ZooEventType.filmmakerDecline, producer);
        producer.preventLeave = false;
        fireEvent(ZooEventType.filmmakerOfferViewHide, producer);
        evictProducer(producer);
    }

    /**
     * Returns the first Producer component, or null when there is none.
     */
    public Producer findProducer() {
        Array<Producer> producers = getComponents(Producer.class);
        return producers.size > 0 ? producers.get(0) : null;
    }

    /**
     * Marks the reward claimed, then applies it after 0.5 s and evicts the producer immediately.
     * Task rewards subtract time from the task, directly when instant or after a script scrolls to
     * the building; other rewards go to the zoo or, while visiting, to the visiting collection.
     * dismiss removes every reward, otherwise only this one.
     */
    void claimReward(final ProducerReward reward, final boolean instant, final boolean dismiss) {
        reward.claimed = true;
        if (!instant) {
            // notify about claim event
            fireEvent(ZooEventType.filmmakerClaimReward, reward);
        }
        // The crit flag is read once now and used by the delayed code.
        final boolean _crit = reward.crit;
        timeTaskManager.addAfter(new Runnable() {

            @Override
            public void run() {
                if (reward.task != null) {
                    // The boost is negated so addTime shortens the task, e.g. a 600 s boost adds
                    // -600 s.
                    final float time = -(_crit ? reward.taskDecreaseTimeCrit : reward.taskDecreaseTime);

                    if (instant) {
                        reward.task.addTime(time);
                        reward.taskAdapter.save();
                        if (dismiss) {
                            removeAllRewards();
                        } else {
                            rewards.remove(reward);
                        }
                    } else {
                        ScriptBatch scriptBatch = getGotoStepsUnit(reward.building);

                        scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
                        scriptBatch.defaultSkipAnimation = true;
                        scriptBatch.defaultViewportScrollVelocity = zooViewInfo.viewportCenterVelocityGoTo;
                        scriptBatch.defaultViewportScrollMaxDuration = zooViewInfo.viewportCenterMaxDurationGoTo;
                        scriptBatch.scriptExecutionFinishedCallback = new Callable.CP<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                fireEvent(ZooEventType.filmmakerRewardTaskSpeedup, reward);
                                // The script finishes later, so reward.task is checked again
                                // before applying the boost.
                                if (reward.task != null) {
                                    reward.task.addTime(time);
                                    reward.taskAdapter.save();
                                }
                                if (dismiss) {
                                    removeAllRewards();
                                } else {
                                    rewards.remove(reward);
                                }
                            }
                        };

                        zoo.scriptParser.appendScriptBatch(scriptBatch);
                    }
                } else {
                    switch (reward.type) {
                        case resource:
                            Resource resource = reward.resource;
                            if (_crit) {
                                // A crit keeps the resource type and replaces the amount with
                                // amountCrit.
                                resource.set(reward.amountCrit);
                            }
                            if (zoo.isVisiting()) {
                                zoo.filmmakerVisiting.collected.add(resource);
                                zoo.filmmakerVisiting.save();
                            } else {
                                resources.add(IncomeType.filmmaker, Filmmaker.this, resource);
                            }
                            break;
                        case fragment:
                            FragmentReward fragmentReward = reward.fragment;
                            if (_crit) {
                                fragmentReward.amount = reward.amountCrit;
                            }
                            if (zoo.isVisiting()) {
                                zoo.filmmakerVisiting.collected.add(fragmentReward);
                                zoo.filmmakerVisiting.save();
                            } else {
                                zoo.fragments.addFragments(fragmentReward, IncomeType.filmmaker, Filmmaker.this);
                            }
                            break;
                        case decoration:
                            BuildingInfo building;
                            if (_crit) {
                                building = reward.infoCrit;
                            } else {
                                building = reward.info;
                            }
                            if (zoo.isVisiting()) {
                                zoo.filmmakerVisiting.collected.add(building);
                                zoo.filmmakerVisiting.save();
                            } else {
                                zoo.warehouse.storeBuilding(building);
                            }
                            break;
                        default:
                            break;
                    }
                    if (dismiss) {
                        removeAllRewards();
                    } else {
                        rewards.remove(reward);
                    }
                }
            }
        }, 0.5f);

        Producer producer = findProducer();
        if (producer != null) {
            // evict when require
            producer.preventLeave = false;
            evictProducer(producer);
        }

        save();
    }

    private void removeAllRewards() {
        rewards.removeAll();
    }

    public void consumeRandomReward(boolean instant) {
        // A max set is claimed as a whole; otherwise one random enabled reward is claimed with
        // dismiss, dropping the rest, and every reward is marked claimed.
        if (isMaxReward()) {
            claimMaxReward();
            return;
        }
        List<ProducerReward> list = rewards.toList();
        // Iterates backwards so removing an entry does not shift entries not yet checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            ProducerReward reward = list.get(i);
            if (reward.disabled.getBoolean()) {
                list.remove(i);
            }
        }
        if (list.size() > 0) {
            claimReward(randomizer.randomElement(list), instant, true);
            for (ProducerReward probe : rewards) {
                probe.claimed = true;
            }
        }
    }

    public boolean isHaveReward() {
        return rewards.size() > 0;
    }

    /**
     * True when at least one reward in the current set has not been claimed.
     */
    public boolean canClaimReward() {
        boolean result = isHaveReward();
        if (result) {
            int unclaimedRewards = 0;
            for (ProducerReward reward : rewards) {
                if (!reward.claimed) {
                    unclaimedRewards++;
                }
            }
            result = unclaimedRewards > 0;
        }
        return result;
    }

    public float getTaskDecreaseTime(ProducerOffer type) {
        // Lab breeding offers use taskLabDecreaseTime; every other type, including null, uses
        // taskDecreaseTime.
        return type == ProducerOffer.speciesBreed ? filmmakerInfo.taskLabDecreaseTime : filmmakerInfo.taskDecreaseTime;
    }

    public boolean isFilmmaker(Obj obj) {
        // Calls equals on producerId, so an object whose unit id is null simply compares false.
        return filmmakerInfo.producerId.equals(obj.getUnitId());
    }

    public void claimMaxReward() {
        // Each reward is claimed without dismiss, so each removes only itself after its delay.
        validate(isMaxReward());
        for (ProducerReward reward : rewards) {
            claimReward(reward, false, false);
        }
    }

    public void claimReward(ProducerReward reward) {
        // Single claims use dismiss, so the other rewards are dropped, and every reward is then
        // marked claimed so canClaimReward reports false.
        if (isMaxReward()) {
            // claim entire bundle
            claimMaxReward();
        } else {
            // claim single reward
            claimReward(reward, false, true);
        }
        for (ProducerReward r : rewards) {
            r.claimed = true;
        }
    }

    private void syncProgressBubbles(Producer producer) {
    }

    @Override
    public String getHttpPath() {
        return "/zoo-filmmaker";
    }

    /**
     * Version 1 adds the counter to saved data; load reads it only when the stored version is at
     * least 1.
     */
    @Override
    public byte getVersion() {
        return 1;
    }
}
