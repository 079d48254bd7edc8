/*
 * Runs butterfly spawning and catching while the player visits another zoo, and moves the catch
 * into the player's totals when the home zoo starts. On a visit, afterStart seeds a randomizer,
 * collects the buildings that have a flight point, and spawns a number of butterflies capped by a
 * daily limit. Each butterfly flies to a target; when its path ends it rests through a scheduled
 * task and then flies again. collect records each catch in per-visit counts, the daily counter,
 * per-friend-zoo counts and a pending reward. A durable timer or a new-day event resets the daily
 * limits, and all of this state is saved, while load reads nothing during a visit.
 */
package com.cm.gfarm.api.zoo.model.butterflies;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.model.PointsInfo;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.ComponentAwareUnitController;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Also acts as the movement-event callback for butterflies, which drives the fly, rest and
 * fly-again loop.
 */
public class Butterflies extends ZooAdapter implements Callable.CP2<FlyingObject, MovableEventType> {

    /**
     * Tuning values read for spawn counts and weights, reward tables, the token chance, the
     * rare-spawn interval and the daily collect limit.
     */
    @Info
    public ButterfliesInfo butterfliesInfo;

    @Info("butterflies")
    public InfoSet<ButterflyInfo> butterflyInfos;

    /**
     * Flight target points keyed by the hash code of a building id or upgrade renderer id; the map
     * gives an index into vx/vy, or -1 when a building has no point.
     */
    @Info
    public PointsInfo pointInfo;

    /**
     * Catches since the pending reward was last paid out; zeroed by addCollectedButterflies and
     * saved from version 4.
     */
    public int visitCollectCount;

    /**
     * Key into friendsButterfliesCollected, set on every visit in afterStart.
     */
    public String visitedZooId;

    /**
     * Chooses the friend or the default spawn tables and decides whether catches count per friend
     * zoo.
     */
    public boolean visitedZooIsFriend;

    /**
     * Buildings with an entry in pointInfo, rebuilt by updateAvailableBuildings; butterflies with
     * BUILDING movement pick targets only from here.
     */
    public final Array<Building> qualifiedBuildings = new Array<Building>();
    /**
     * total butterflies collected
     */
    public final ObjectIntMap<ButterflyInfo> collectedButterflies = new ObjectIntMap<ButterflyInfo>();

    /**
     * Catches of the current visit by type; start adds them to collectedButterflies and zeroes
     * them. init gives both maps a zero entry for every configured type, so their key sets match.
     */
    public final ObjectIntMap<ButterflyInfo> visitCollectedButterflies = new ObjectIntMap<ButterflyInfo>();

    /**
     * total currency collected
     */
    public final Resources collectedResources = new Resources();

    /**
     * Chance that a catch pays tokens instead of money and XP; each reset restores the configured
     * value, and each token reward lowers it by a fixed step, e.g. 0.3 with step 0.1 becomes 0.2.
     */
    public final MFloatHolder butterflyTokenChance = new MFloatHolder();

    /**
     * Catches since the last limit reset, checked against collectButterflyLimit both when spawning
     * and after each catch.
     */
    public final MIntHolder butterfliesCaughtToday = new MIntHolder();

    /**
     * Notified first in call for every movement event, with the butterfly's unit; not saved.
     */
    final transient Registry<Callable.CP2<Unit, MovableEventType>> movableListeners = new RegistryImpl<Callable.CP2<Unit, MovableEventType>>();

    /**
     * One controller shared by all butterfly units; each frame it passes delta to the Butterfly
     * component of the unit it drives.
     */
    public ComponentAwareUnitController<Butterfly> controller = new ComponentAwareUnitController<Butterfly>() {

        @Override
        public Class<Butterfly> getComponentType() {
            return Butterfly.class;
        }

        @Override
        public void update(float delta) {
            component.update(delta);
        }

    };

    /**
     * Counts spawns toward the rare-butterfly interval; persisted so the interval carries across
     * sessions.
     */
    public int butterflySpawnCounter;

    /**
     * Used only to pick spawn cells in createButterfly(); afterStart seeds it with the system time
     * on each visit.
     */
    final Randomizer randomRandomizer = new Randomizer();

    /**
     * Catches per friend zoo id since the last reset; createButterflies subtracts the entry for
     * the visited zoo from the spawn count.
     */
    public final Map<String, Integer> friendsButterfliesCollected = new HashMap<String, Integer>();

    /**
     * Durable timer whose runnable resets the daily limits; null means none is pending, and start
     * then resets at once.
     */
    public SystemTimeTask collectLimitsResetTask;

    /**
     * The field is nulled before resetting, so the task that just fired is not the one passed to
     * cancelSafe when the next task is scheduled. If this fires during a visit, the reset is
     * skipped and the null field makes start reset on return home.
     */
    final Runnable collectLimitResetRunnable = new Runnable() {

        @Override
        public void run() {
            collectLimitsResetTask = null;
            resetCollectLimits();
        }

    };

    /**
     * Shared by all butterflies: when a rest ends it looks up the component from the unit, gives
     * it a new target, and marks it flying.
     */
    final Callable.CP<Unit> nextFlightCallback = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            Butterfly butterfly = unit.get(Butterfly.class);
            flyToNextRandomPosition(butterfly);
            setButterflyState(butterfly, ButterflyState.flying);
        }

    };

    /**
     * One-shot flag: the next createButterflies call clears it and spawns nothing.
     */
    public boolean butterfliesPrevented = false;

    /**
     * Every configured butterfly gets a zero entry; clear, start and hasNoButterfliesCollected
     * iterate collectedButterflies keys, so a type missing here would never be reset, merged or
     * checked.
     */
    @Override
    public void init() {
        super.init();


        for(ButterflyInfo b : butterflyInfos.getList()){
            collectedButterflies.put(b, 0);
            visitCollectedButterflies.put(b, 0);
        }

    }

    /**
     * Returns to the empty state and cancels any pending reset task; count maps keep their keys
     * with zero values.
     */
    @Override
    public void clear() {
        super.clear();

        visitCollectCount = 0;
        visitedZooId = null;
        visitedZooIsFriend = false;
        butterflySpawnCounter = 0;
        collectedResources.reset();

        butterflyTokenChance.reset();
        butterfliesCaughtToday.reset();
        friendsButterfliesCollected.clear();
        collectLimitsResetTask = Task.cancelSafe(collectLimitsResetTask);


        butterfliesPrevented = false;

        for(ButterflyInfo butterflyInfo : collectedButterflies.keys()){
            collectedButterflies.put(butterflyInfo, 0);
            visitCollectedButterflies.put(butterflyInfo, 0);
        }
    }

    /**
     * Work here runs only in the home zoo: merge the last visit's catch and make sure a reset
     * timer exists.
     */
    @Override
    public void start() {
        super.start();


        if(zoo.isVisiting()){
            return;
        }

        // No pending timer (first run, or the timer fired during a visit) means the limits are
        // reset now, which also schedules the next reset.
        if(collectLimitsResetTask == null){
            resetCollectLimits();
        }

        boolean stackButterfly = false;

        // Any type with a per-visit catch above zero means a catch is waiting to be shown.
        for(ButterflyInfo butterflyInfo : visitCollectedButterflies.keys()){
            if(visitCollectedButterflies.get(butterflyInfo, 0) > 0){
                stackButterfly = true;
                break;
            }
        }

        // With nothing caught, butterfliesNoneCollected fires only when model.getModel() is
        // non-null.
        if(stackButterfly){
            fireEvent(ZooEventType.butterfliesAdded, this);
        } else if( model.getModel() != null) {
            fireEvent(ZooEventType.butterfliesNoneCollected, this);
        }

        // move the butterflies caught during the last visit into the totals
        for(ButterflyInfo butterflyInfo : collectedButterflies.keys()){
            // One butterfliesCollected event per butterfly; e.g. 3 caught of a type with a total
            // of 5 fires 3 events, sets the total to 8 and the per-visit count to 0.
            int amount = visitCollectedButterflies.get(butterflyInfo, 0);
            for (int i=0;i < amount;i++){
                fireEvent(ZooEventType.butterfliesCollected, butterflyInfo);
            }

            int total = collectedButterflies.get(butterflyInfo, 0) + amount;
            collectedButterflies.put(butterflyInfo, total);
            visitCollectedButterflies.put(butterflyInfo, 0);
        }

        save();
    }

    /**
     * Spawning happens only while visiting, after start.
     */
    @Override
    public void afterStart() {
        if(zoo.isVisiting()){
            // Friend status and zoo id are set before createButterflies because both select the
            // spawn tables and the per-friend deduction.
            visitedZooIsFriend = zoo.visits.isFriendZoo();
            visitedZooId = zoo.visits.visitZooInfo.getZooId();

            // Once the daily limit is reached, no butterflies are spawned in this zoo.
            if(isButterfliesLimitReached()){
            } else {

                randomRandomizer.seed(systime());
                // qualifiedBuildings must be filled before spawning, since the first flight of a
                // BUILDING butterfly picks its target from it.
                updateAvailableBuildings();
                createButterflies();
            }
        }
    }

    void scheduleCollectLimitResetTask() {
        // Delay and total duration come from the achievements reset timing with false; load asks
        // the same with true.
        long delay = zoo.achievs.getResetTaskTime(false);
        long duration = zoo.achievs.getResetTaskTotalDuration(false);
        // The previous task is cancelled before adding, so the field holds the only reset this
        // code scheduled.
        collectLimitsResetTask = Task.cancelSafe(collectLimitsResetTask);
        collectLimitsResetTask = systemTimeTaskManagerDurable.add(collectLimitResetRunnable, duration, delay);
        save();
    }

    public boolean hasCollectedButterflies() {
        // True when any token, money or XP reward is waiting; catches whose reward values are zero
        // do not count.
        return collectedResources.getAmount(ResourceType.TOKEN) > 0
                || collectedResources.getAmount(ResourceType.MONEY) > 0
                || collectedResources.getAmount(ResourceType.XP) > 0;
    }

    public void addCollectedButterflies(){
        // Pays the pending reward as butterflies income, then zeroes it and the catch counter so
        // it is not paid twice.
        resources.add(IncomeType.butterflies, this, collectedResources);
        collectedResources.reset();
        visitCollectCount = 0;
        save();
    }



    /**
     * True only when every type has zero in both the all-time and the per-visit counts, i.e. no
     * butterfly was ever caught.
     */
    public boolean hasNoButterfliesCollected(){
        for(ButterflyInfo butterflyInfo : collectedButterflies.keys()){
            if(collectedButterflies.get(butterflyInfo, 0) > 0 || visitCollectedButterflies.get(butterflyInfo, 0) > 0){
                return false;
            }
        }

        return true;
    }

    public void createButterflies() {

        // Fired before the prevention flag is read.
        fireEvent(ZooEventType.butterfliesBeforeAdd, this);

        // skip this one creation if preventCreatingButterflies() was called
        if(butterfliesPrevented)
        {
            butterfliesPrevented = false;
            return;
        }

        int numberToCreate = 0;

        // Remaining allowance for today, e.g. limit 20 with 17 caught leaves 3; it can be zero or
        // negative.
        int limitAllowed = butterfliesInfo.collectButterflyLimit - butterfliesCaughtToday.getInt();

        // A player who has never caught one gets a fixed count; otherwise a weighted random index
        // picks from the parallel numbers array, e.g. numbers {2,4,6} and index 1 give 4.
        if(hasNoButterfliesCollected()){
            numberToCreate = butterfliesInfo.butterfliesNumNoCollected;
        } else {
            int[] numbers;
            float[] probabilities;

            if(visitedZooIsFriend) {
                numbers = butterfliesInfo.butterfliesNumberInFriendZoo;
                probabilities = butterfliesInfo.butterfliesProbabilityInFriendZoo;
            } else {
                numbers = butterfliesInfo.butterfliesNumberInDefaultZoo;
                probabilities = butterfliesInfo.butterfliesProbabilityInDefaultZoo;
            }

            int numIndex = randomizer.randomWeightedIndex(probabilities);
            numberToCreate = numbers[numIndex];
        }

        // Butterflies already caught in this zoo today are subtracted: table 6, caught 2,
        // allowance 3 gives min(4, 3) = 3. Zero or less creates none.
        Integer buttsCollected = friendsButterfliesCollected.get(visitedZooId);
        numberToCreate -= (buttsCollected == null ? 0 : buttsCollected.intValue());

        // never create more than can still be collected today
        numberToCreate = Math.min(numberToCreate, limitAllowed);

        for (int i = 0; i < numberToCreate; i++) {
            createButterfly();
        }

        save();
    }

    @Override
    protected void onZooEvent(PayloadEvent ev, ZooEventType type) {
        // A new day resets the limits, in addition to the reset timer.
        switch (type) {
            case zooNewDay:
                resetCollectLimits();
                break;
        }
    }

    private void resetCollectLimits() {
        // Limits are reset only in the home zoo, never during a visit.
        if (zoo.isVisiting()) {
            return;
        }

        friendsButterfliesCollected.clear();
        // Restores the token chance, clears daily and per-friend counts, and schedules the next
        // reset.
        butterflyTokenChance.setFloat(butterfliesInfo.butterflyTokenRewardProbability);
        butterfliesCaughtToday.setInt(0);
        scheduleCollectLimitResetTask();
        save();
    }

    public void createButterfly() {
        // Spawns on a random cell of the visitors-spot target mask using the visit-seeded
        // randomizer; no cell means no butterfly.
        ZooCell cell = zoo.cells.getCharacterTargetMask(model.cells.getVisitorsSpot()).getRandom(randomRandomizer, true);
        if (cell != null) {
            PointFloat pos = new PointFloat(cell.getCx(), cell.getCy());
            createButterfly(pos);
        }
    }

    public void createButterfly(PointFloat pos) {

        float probabilities[];

        // The type is a weighted index into butterflyInfos, using the friend or random weights.
        if (visitedZooIsFriend) {
            probabilities = butterfliesInfo.butterfliesProbabilitiesFriends;
        } else {
            probabilities = butterfliesInfo.butterfliesProbabilitiesRandom;
        }

        int id = randomizer.randomWeightedIndex(probabilities);

        // Rare override: with interval 10 and counter 0, spawns 1 to 10 are normal, spawn 11 is
        // rare and leaves the counter at 1, so later rare ones come every 10th spawn. A rare id of
        // -1 keeps the random type, but the counter still restarts.
        if (butterflySpawnCounter >= butterfliesInfo.butterflyRareSpawnInterval){
            butterflySpawnCounter = 0;
            if (butterfliesInfo.butterflyRareId != -1) {
                id = butterfliesInfo.butterflyRareId;
            }
        }

        butterflySpawnCounter++;


        ButterflyInfo butterflyInfo = butterflyInfos.getByIndex(id);
        Unit unit = zoo.createUnit(butterflyInfo, pos.x, pos.y);
        Obj obj = unit.get(Obj.class);
        Butterfly butterfly = unit.addComponent(Butterfly.class);
        // The butterfly starts at the center cell under the unit's bounds, not exactly at pos.
        butterfly.cell = zoo.cells.getCenter(obj.bounds);
        butterfly.butterflies = this;
        butterfly.info = butterflyInfo;
        butterfly.speed = butterflyInfo.velocity;
        butterfly.pos.set(butterfly.cell.getCx(), butterfly.cell.getCy());

        // The controller must be attached for the butterfly to be updated each frame.
        unit.addController(controller);
        unit.add();

        // The first target is given right away, so the butterfly starts flying without resting.
        flyToNextRandomPosition(butterfly);

        setButterflyState(butterfly, ButterflyState.flying);

        if (log.isDebugEnabled()) {
            log.debug("create butterfly, butterflyId=%d", butterfly.getUnitRef());
        }

    }

    /**
     * With probability butterflyLongRestProbability it rests for the fixed long duration,
     * otherwise for a random time within the short interval; nextFlightCallback then resumes
     * flight.
     */
    private void scheduleFlight(Butterfly butterfly) {
        float restDuration;
        if (zoo.unitManager.getRandomizer().randomFloat() < butterfly.info.butterflyLongRestProbability) {
            restDuration = butterfly.info.butterflyLongRestDuration;
        } else {
            restDuration = zoo.unitManager.getRandomizer().randomFloat(butterfly.info.butterflyShortRestInterval);
        }
        butterfly.nextFlightTask.scheduleAfter(nextFlightCallback, restDuration);
    }


    /**
     * @return false if was already collected, true otherwise
     */
    public boolean collect(Butterfly butterfly) {
        // An already caught butterfly returns false, so it is never counted or rewarded twice.
        if (butterfly.state.is(ButterflyState.collected)) {
            return false;
        }

        // Movement stops and the pending rest task is cancelled, so nextFlightCallback cannot send
        // a caught butterfly flying again.
        butterfly.stop();

        butterfly.nextFlightTask.cancelTask();
        setButterflyState(butterfly, ButterflyState.collected);

        // Counts the catch per visit and toward today's limit.
        int number = visitCollectedButterflies.get(butterfly.info, 0);
        visitCollectedButterflies.put(butterfly.info, number + 1);

        this.butterfliesCaughtToday.setInt(this.butterfliesCaughtToday.getInt() + 1);

        // if friend's zoo, add:
        if(visitedZooIsFriend){
            // Per-friend counts are kept only for friend zoos.
            Integer cnt = friendsButterfliesCollected.get(visitedZooId);
            int collected = cnt != null ? cnt.intValue() : 0;
            collected++;
            friendsButterfliesCollected.put(visitedZooId, collected);
        }
        fireEvent(ZooEventType.butterflyCollected, butterfly);
        butterfly.setRemoved();

        // butterfly reward
        float rand = zoo.unitManager.getRandomizer().randomFloat();

        // A roll below the token chance pays tokens and lowers the chance, e.g. chance 0.3 and
        // roll 0.25 pay tokens; otherwise money and XP come from tables indexed by the player's
        // zoo status.
        if (rand < this.butterflyTokenChance.getFloat()) {

            collectedResources.add(ResourceType.TOKEN, butterfliesInfo.butterflyCollectRewardTokens);
            this.butterflyTokenChance.setFloat(this.butterflyTokenChance.getFloat() - butterfliesInfo.butterflyTokenRewardDecreaseStep);
        } else {
            int level = zoo.visits.playerZooStatus;
            // get rewards for the player's zoo status
            collectedResources.add(ResourceType.MONEY, butterfliesInfo.butterflyCollectRewardMoney[level]);
            collectedResources.add(ResourceType.XP, butterfliesInfo.butterflyCollectRewardXp[level]);
        }
        visitCollectCount++;
        save();

        // Fires on every catch at or above the limit, not just the first.
        if (isButterfliesLimitReached()) {
            fireEvent(ZooEventType.butterfliesLimitReached, this);
        }

        return true;
    }

    public boolean isButterfliesLimitReached() {
        // E.g. with limit 20, true once 20 are caught today.
        return butterfliesCaughtToday.getInt() >= butterfliesInfo.collectButterflyLimit;
    }

    private void flyToNextRandomPosition(Butterfly butterfly) {
        // Move type picks the target kind; any other type gets no new target.
        switch (butterfly.info.move) {
            case BUILDING:
                flyToNextRandomBuilding(butterfly);
                break;
            case RANDOM:
                flyToNextRandomCell(butterfly);
                break;
        }
    }

    private void flyToNextRandomBuilding(Butterfly butterfly) {
        Building building = getRandomBuilding(butterfly);
        // No building or no point leaves the butterfly without a new target.
        if (building == null) {
            return;
        }

        // pick target point on the building
        String pointId = building.info.getId();

        // upgraded buildings may take their points from the upgrade's renderer
        if (building.getUpgradeLevel() > 1 && building.getUpgrade().info != null && building.getUpgrade().info.get().rendererId != null) {
            pointId = building.getUpgrade().info.get().rendererId;

        }

        int idx = pointInfo.map.get(pointId.hashCode(), -1);
        if (idx == -1) {
            return;
        }


        // The stored y is negated, and for rotated buildings x is mirrored.
        float px = pointInfo.vx[idx];
        float py = -pointInfo.vy[idx];

        if (building.isRotated()) {
            px = -px;
        }

        // convert cartesian screen coords to iso coords
        float ix = (px / butterfliesInfo.cellHalfWidht + py / butterfliesInfo.cellHalfHeight) / 2;
        float iy = (py / butterfliesInfo.cellHalfHeight - px / butterfliesInfo.cellHalfWidht) / 2;

        float cx = building.bounds.x + ix;
        float cy = building.bounds.y + iy;

        // The chosen building is stored so the next pick can avoid it.
        butterfly.building = building;
        butterfly.moveTo(new PointFloat(cx, cy));
    }

    private void flyToNextRandomCell(Butterfly butterfly) {
        // Uses the unit manager's randomizer, not the visit-seeded one; the building is cleared
        // because this target is a cell.
        ZooCell cell = zoo.cells.getCharacterTargetMask(zoo.cells.getVisitorsSpot()).getRandom(zoo.unitManager.getRandomizer(), true);
        if (cell == null) {
            return;
        }
        butterfly.building = null;
        butterfly.moveTo(new PointFloat(cell.getCx(), cell.getCy()));
    }

    private Building getRandomBuilding(Butterfly butterfly) {
        // Steps to the next index, wrapping, when the pick equals the current building; e.g. size
        // 3, pick 2 is current, gives 0. With one building the same one returns.
        int idx = randomizer.randomInt(qualifiedBuildings.size);
        if (butterfly.building != null && butterfly.building == qualifiedBuildings.get(idx)) {
            idx++;
            if (idx >= qualifiedBuildings.size) {
                idx = 0;
            }
        }
        return qualifiedBuildings.size == 0 ? null : qualifiedBuildings.get(idx);
    }

    public void updateAvailableBuildings() {
        // Rebuilt from scratch; only buildings whose resolved point id is in pointInfo qualify.
        qualifiedBuildings.clear();
        Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
        for (int i = buildings.size - 1; i >= 0; i--) {
            Building building = buildings.get(i);
            String pointId = building.info.getId();
            if (building.getUpgradeLevel() > 1 && building.getUpgrade().info != null && building.getUpgrade().info.get().rendererId != null) {
                pointId = building.getUpgrade().info.get().rendererId;
            }

            if (pointInfo.map.get(pointId.hashCode(), -1) != -1) {
                qualifiedBuildings.add(building);
            }
        }
    }

    public void setButterflyState(Butterfly b, ButterflyState state) {
        b.state.set(state);
    }

    /**
     * Listeners hear every event first; on path end the butterfly idles and a rest is scheduled,
     * which closes the fly, rest and fly-again loop.
     */
    @Override
    public void call(FlyingObject p, MovableEventType type) {
        if (!movableListeners.isEmpty()) {
            for (Callable.CP2<Unit, MovableEventType> listener : movableListeners) {
                listener.call(p.getUnit(), type);
            }
        }
        switch (type) {
            case movablePathEnd:
                Butterfly b = (Butterfly) p;
                setButterflyState(b, ButterflyState.idle);
                scheduleFlight(b);
                break;
        }

    }

    public Registry<Callable.CP2<Unit, MovableEventType>> getMovableListeners() {
        return movableListeners;
    }

    public void preventCreatingButterflies(){
        butterfliesPrevented = true;
    }

    /***********************************************************************
     * Http
     ***********************************************************************/
    @Override
    public void processRequest(HttpRequest httpRequest) {
        // Debug commands: spawn one butterfly, reset the limits, or fire the limit-reached event.
        super.processRequest(httpRequest);
        String cmd = httpRequest.getParameter("cmd");
        if ("createButterfly".equals(cmd)) {
            createButterfly();
        }
        if ("reset limit".equals(cmd)) {
            resetCollectLimits();
        }else if("show limit popup".equals(cmd)){
            fireEvent(ZooEventType.butterfliesLimitReached, this);
        }
    }

    @Override
    public void processResponse(HttpResponse httpResponse, HtmlWriter w) {
        // Renders the debug page: command form, state table and per-friend counts.
        super.processResponse(httpResponse, w);
        w.commandsForm("refresh", "reset limit", "show limit popup", "createButterfly");


        // Seconds left until reset, shown as hours, minutes and seconds, e.g. 3725 gives 1h 2m 5s.
        int time = collectLimitsResetTask == null ? 0 : (int)collectLimitsResetTask.getTimeLeftSec();
        List<ButterflyInfo> butterflyInfoList = butterflyInfos.getList();
        int level;

        // Reward values use the visited player's status during a visit, otherwise the home zoo's
        // status.
        if(zoo.isVisiting()){
            level = zoo.visits.playerZooStatus;
        } else {
            level = zoo.status.getStatusValue();
        }

        // All-time totals show "---" during a visit.
        w.propertyTable(
                "collectLimitsResetTask", collectLimitsResetTask,
                "Token reward chance [0 to 1]", String.format("%.2f", butterflyTokenChance.getFloat()),
                "Collect limit reset in", String.format("%dh %dm %ds", time/3600, time/60 % 60, time%60),
                "Current reward money", butterfliesInfo.butterflyCollectRewardMoney[level],
                "Current reward xp", butterfliesInfo.butterflyCollectRewardXp[level],
                "Butterflies in zoo now", zoo.unitManager.getComponents(Butterfly.class).size,
                "Butterflies spawn counter", butterflySpawnCounter,
                "Rare butterfly in every", butterfliesInfo.butterflyRareSpawnInterval,
                "Butterflies collect for 12H", butterfliesCaughtToday.getInt(),
                "Butterflies collect limit 12H", butterfliesInfo.collectButterflyLimit,
                "Collected during this visit", "",
                "Token reward collected", collectedResources.get(ResourceType.TOKEN).getAmount(),
                "Money reward collected", collectedResources.get(ResourceType.MONEY).getAmount(),
                "Xp reward collected", collectedResources.get(ResourceType.XP).getAmount(),
                "Collected during this visit", "",
                butterflyInfoList.get(0).id, visitCollectedButterflies.get(butterflyInfoList.get(0), 0),
                butterflyInfoList.get(1).id, visitCollectedButterflies.get(butterflyInfoList.get(1), 0),
                butterflyInfoList.get(2).id, visitCollectedButterflies.get(butterflyInfoList.get(2), 0),
                butterflyInfoList.get(3).id, visitCollectedButterflies.get(butterflyInfoList.get(3), 0),
                butterflyInfoList.get(4).id, visitCollectedButterflies.get(butterflyInfoList.get(4), 0),
                "Player's collected all time", "",
                butterflyInfoList.get(0).id, zoo.isVisiting() ? "---" : collectedButterflies.get(butterflyInfoList.get(0), 0),
                butterflyInfoList.get(1).id, zoo.isVisiting() ? "---" : collectedButterflies.get(butterflyInfoList.get(1), 0),
                butterflyInfoList.get(2).id, zoo.isVisiting() ? "---" : collectedButterflies.get(butterflyInfoList.get(2), 0),
                butterflyInfoList.get(3).id, zoo.isVisiting() ? "---" : collectedButterflies.get(butterflyInfoList.get(3), 0),
                butterflyInfoList.get(4).id, !zoo.isVisiting() ? collectedButterflies.get(butterflyInfoList.get(4), 0) : "---"
        );

        w.tableHeader("friend zooId", "butterflies caught today");

        // One row per friend zoo with its catch count for today.
        for(Map.Entry<String, Integer> x : friendsButterfliesCollected.entrySet()){
            w.tr().td(x.getKey()).td(x.getValue()).td().endTd().endTr();
        }

        w.endTable();
    }



    @Override
    public String getHttpPath() {
        return "/zoo-butterflies";
    }

    /***********************************************************************
     * Save / load
     ***********************************************************************/
    @Override
    public byte getVersion() {
        // Version 4; load reads the fields each version added: 1 the daily count, 2 the reset task
        // (dropping an older int), 3 the friend counts, 4 visitCollectCount.
        return 4;
    }

    @Override
    public void save(DataIO io) {

        // Write order must match load exactly.
        io.writeHolder(butterflyTokenChance);
        collectedResources.save(io, true);
        io.writeIdHashIntMap(collectedButterflies);
        io.writeIdHashIntMap(visitCollectedButterflies);
        io.writeInt(butterflySpawnCounter);
        io.writeHolder(butterfliesCaughtToday);
        io.writeTaskTime(collectLimitsResetTask);

        // The count is written as a short and read back the same way.
        io.writeShort(friendsButterfliesCollected.size());
        for(Map.Entry<String, Integer> x : friendsButterfliesCollected.entrySet()){
            io.writeString(x.getKey());
            io.writeInt(x.getValue());
        }
        io.writeInt(visitCollectCount);

    }

    @Override
    public void load(DataIO io) {
        // During a visit nothing is read, so the in-memory state stays as it is.
        if (zoo.isVisiting()) {
            return;
        }

        io.readHolder(butterflyTokenChance);

        // Before version 2 an older int follows the token chance and is read and dropped to keep
        // the stream aligned.
        if (version < 2) {
            // obsolete value, skipped
            io.readInt();
        }

        collectedResources.load(io, true);
        io.readIdHashIntMap(butterflyInfos, collectedButterflies, true);
        io.readIdHashIntMap(butterflyInfos, visitCollectedButterflies, true);

        butterflySpawnCounter = io.readInt();


        if (version >= 1) {
            io.readHolder(butterfliesCaughtToday);
        }


        if (version >= 2) {
            // The reset task is restored with the same runnable, and resumed if it was saved
            // paused.
            long delay = zoo.achievs.getResetTaskTime(true);
            long duration = zoo.achievs.getResetTaskTotalDuration(true);
            collectLimitsResetTask = io.readTaskTime(this.systemTimeTaskManagerDurable, this.collectLimitResetRunnable, duration, delay);

            if (collectLimitsResetTask != null && collectLimitsResetTask.isPaused()) {
                collectLimitsResetTask.resume();
            }
        }

        if(version >= 3){
            int size = io.readShort();
            for(int i=0;i<size;i++){
                String id = io.readString();
                Integer finished = io.readInt();
                friendsButterfliesCollected.put(id, finished);
            }

        }
        if(version >= 4){
            visitCollectCount = io.readInt();
        }
    }
}
