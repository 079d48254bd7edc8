/*
 * Runs the monster-collecting part of the Halloween event. While the event is running, the current
 * stage is of the collectMonsters type and a scarecrow exists, it spawns flying monster units in
 * the current zoo, lets the player collect them, and turns collections into scare points that
 * fulfil the stage. A periodic generator starts each period by clearing the per-zoo monster lists
 * and the collected count, then fills the current zoo; switching zoos inside a period re-creates
 * that zoo's stored list instead of rolling a new one. Monsters caught in the own zoo are credited
 * at once, while those caught while visiting are queued in remoteCollectedMonsters until
 * collectRemoteMonsters runs. Bought monsters are auto-collected one at a time by a chained time
 * task, and all state is persisted through save and load, which must keep the same field order.
 */
package com.cm.gfarm.api.zoo.model.halloween.monsters;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenAdapter;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenStageType;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenMonsterInfo;
import com.cm.gfarm.api.zoo.model.halloween.info.HalloweenStageInfo;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.thrift.api.FriendshipState;

import java.util.Iterator;
import java.util.List;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.math.MathHelper;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.ComponentAwareUnitController;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.math.PointFloat;

/**
 * Also serves as the stage progress source (scare rating against the stage's scarePoints) and as
 * the callback that chains monster flights.
 */
public class HalloweenMonsters extends HalloweenAdapter implements Callable.CP2<FlyingObject, MovableEventType>, ProgressFloat {

    /**
     * Base seconds between two auto-collect steps for bought monsters; autoCollectSummonedMonsters
     * can drop it to a 0.02 floor.
     */
    private static final float AUTO_COLLECT_SUMMONED_DELAY = 0.14f;

    /**
     * Holds monster infos rather than units, so a zoo's remaining monsters can be re-created later
     * and written to save data by id.
     */
    public static class BunchOfMonsters {
        public final Array<HalloweenMonsterInfo>  monsters = new Array<HalloweenMonsterInfo>(8);
    }

    /**
     * Offset applied on each axis around the scarecrow centre when monsters spawn after a
     * scarecrow stage.
     */
    private static final float DISPERSION_NEAR_SCARECROW = 2f;
    /**
     * Largest offset on each axis from the viewport centre for monsters spawned or summoned near
     * the screen centre.
     */
    private static final float DISPERSION_NEAR_SCREEN_CENTER = 1.5f;

    /**
     * Pending step of the auto-collect chain; it is cancelled and replaced on each reschedule, so
     * only one step is pending at a time.
     */
    public TimeTask autoCollectTask;

    @Info
    public InfoSet<HalloweenMonsterInfo> halloweenMonsterInfos;

    /**
     * Scare points earned toward the current stage; stageRewardClaimed subtracts the stage cost,
     * so any excess carries over.
     */
    public final MIntHolder scareRating = new MIntHolder();
    /**
     * Monsters collected in the current generation period across all zoos; compared against
     * maxMonstersAmountPerGenerationPeriod and reset to 0 when a new period starts.
     */
    public final MIntHolder numMonstersCollected = new MIntHolder();
    // Integer -> BunchOfMonsters
    // 0: own monsters
    // or friend_zoo_hash: friend's monsters
    public IntMap<BunchOfMonsters> myOrFriendMonsters = new IntMap<BunchOfMonsters>();
    /**
     * Counts of monsters caught while visiting another zoo that are not yet added to scareRating,
     * one entry per monster info id.
     */
    public final Registry<CollectedMonsters> remoteCollectedMonsters = new RegistryImpl<CollectedMonsters>();

    /**
     * One-shot placement flags that generateMonstersCurrentZoo reads and then resets, so they
     * affect only the next bunch it builds.
     */
    private boolean generateMonstersNearScreenCenter = false;
    private boolean generateMonstersNearScareCrow = false;
    /**
     * Set when the demon is collected in the own zoo and cleared when a new demon is spawned;
     * isDemonDebugCreated is set and cleared the other way round.
     */
    public boolean isDemonCaught = false;
    public boolean isDemonDebugCreated = false;

    /**
     * Separate progress view with the same value and maximum as the outer ProgressFloat methods;
     * like them, it reads model.stage and so needs a current stage.
     */
    public final ProgressFloat progress = new ProgressFloat.Stub() {

        @Override
        public float getProgressMax() {
            return model.stage.scarePoints;
        }

        @Override
        public float getProgressValue() {
            return scareRating.getFloat();
        }

    };

    /**
     * Periodic system-time task; each firing starts a new generation period and schedules the next
     * one monstersGenerationPeriod ahead.
     */
    public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper() {

        @Override
        public void exec() {
            generateMonstersAllZoos();
        }

    };

    /**
     * Collects the first bought, uncollected monster on each run and reschedules only if one was
     * collected, so the chain stops once no bought monster is left.
     */
    private Runnable autoCollectRunnable = new Runnable() {

        @Override
        public void run() {
            Array<HalloweenMonster> existingMonsters = model.zoo.unitManager.getComponents(HalloweenMonster.class);

            if (existingMonsters.size <= 0) {
                return;
            }

            boolean atLeastOneCollected = false;
            for (int i = 0; i < existingMonsters.size; i++) {
                HalloweenMonster hm = existingMonsters.get(i);
                if (!hm.collected && hm.summonedForGold) {
                    collect(hm);
                    atLeastOneCollected = true;
                    break;
                }
            }

            if (atLeastOneCollected) {
                autoCollectSummonedMonsters();
            }
        }
    };
    

    private void autoCollectSummonedMonsters() {

        if (autoCollectTask != null) {
            TimeTask.cancelSafe(autoCollectTask);
            autoCollectTask = null;
        }

        // The size divided by 15 is integer division. Under 15 monsters the delay stays 0.14 s;
        // with 15 or more the result goes negative and the 0.02 s floor applies. For example, 20
        // monsters give 0.14 - 1 = -0.86, which is clamped to 0.02.
        float delay = Math.max(0.02f, AUTO_COLLECT_SUMMONED_DELAY - model.zoo.unitManager.getComponents(HalloweenMonster.class).size / 15);
        autoCollectTask = model.timeTaskManager.addAfter(autoCollectRunnable, delay);
    }

    @Override
    public void onBind(Halloween model) {
        super.onBind(model);
    }

    @Override
    public void onUnbind(Halloween model) {
        // Removes every live monster without collecting the demon, since the model is being
        // detached.
        stopGeneratingMonsters(false);
        super.onUnbind(model);
    }

    /**
     * A pending generator means the current period is still running, so only the current zoo is
     * filled; otherwise a new period is started, which also reschedules the generator.
     */
    private void startGeneratingMonsters() {
        if (this.isBound() && canCollectMonsters()) {
            if (generator.isPending()) {
                generateMonstersCurrentZoo();
            }
            else {
                generateMonstersAllZoos();
            }
        }
    }

    public void generateDemonMonster() {

        if (!isBound()) {
            return;
        }

        // The demon is spawned only in the own zoo, so calculateZooHash below yields key 0.
        assert(!model.zoo.isVisiting());

        if (!canCollectMonsters()) {
            return;
        }

        if (model.isMonsterClosed()) {
            return;
        }

        // Collects any demon still flying, crediting its fragments, so no uncollected demon
        // remains beside the new one.
        autoCollectDemonMonster();

        int zooHash = calculateZooHash();
        BunchOfMonsters existingMonsters = myOrFriendMonsters.get(zooHash);
        // The own list can be missing, for example right after a new period cleared all lists; the
        // demon still spawns but is then not added to a stored list.
        assert(existingMonsters != null);

        PointFloat generationSpot = getRandomPosition();
        HalloweenMonster monster = createMonster(getDemonMonsterInfo(), generationSpot);
        if (existingMonsters != null && monster != null) {
            existingMonsters.monsters.add(monster.info);
            myOrFriendMonsters.put(zooHash, existingMonsters);
        }
        isDemonCaught = false;
        isDemonDebugCreated = true;
        model.fireEvent(ZooEventType.halloweenMonsterDemonSpawned, model);
        model.save();

    }

    private HalloweenMonsterInfo getDemonMonsterInfo() {
        return halloweenMonsterInfos.findById(model.halloweenInfo.demonMonsterId);
    }

    /**
     * Collects, and so credits, every uncollected monster whose info id equals the configured
     * demon id.
     */
    public void autoCollectDemonMonster() {
        Array<HalloweenMonster> zooMonsters = model.zoo.unitManager.getComponents(HalloweenMonster.class);

        for (int i = zooMonsters.size - 1; i >= 0; --i) {
            HalloweenMonster monster = zooMonsters.get(i);
            if (!monster.collected &&  model.halloweenInfo.demonMonsterId.equals(monster.info.getId())) {

                collect(monster);
            }
        }
    }
    
    /**
     * Cancels the period timer and the auto-collect chain, then clears live monsters. With
     * collectDemon set, the demon is collected instead of silently removed.
     */
    private void stopGeneratingMonsters(boolean collectDemon) {
        generator.cancel();

        if (autoCollectTask != null) {
            TimeTask.cancelSafe(autoCollectTask);
            autoCollectTask = null;
        }

        Array<HalloweenMonster> existingMonsters = model.zoo.unitManager.getComponents(HalloweenMonster.class);
        for (int i = existingMonsters.size - 1; i >= 0; --i) {
            HalloweenMonster monster = existingMonsters.get(i);
            if (!monster.isRemoved()) {
                if  (collectDemon && model.halloweenInfo.demonMonsterId.equals(monster.info.id)) {
                    collect(monster);
                }
                else {
                    monster.removeUnit();
                }
            }
        }
    }

    private void generateMonstersAllZoos() {

        // Cleanup
        Array<Integer> toremove = new Array<Integer>();
        Iterator<IntMap.Entry<BunchOfMonsters>> iter = myOrFriendMonsters.entries().iterator();
        while (iter.hasNext()) {
            IntMap.Entry<BunchOfMonsters> entry = iter.next();
            BunchOfMonsters bom = entry.value;
            if (bom.monsters.size == 0) {
                toremove.add(entry.key);
            }
        }

        for (int i = 0; i < toremove.size; ++i) {
            myOrFriendMonsters.remove(toremove.get(i));
        }

        //new period starts - allow a new set of free monsters!
        myOrFriendMonsters.clear();
        numMonstersCollected.setInt(0);

        generateMonstersCurrentZoo();

        // Schedules the next period before saving, so the saved generator state already covers it.
        generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, model.halloweenInfo.monstersGenerationPeriod);
        model.save();
    }

    private void generateMonstersCurrentZoo() {

        if (!canCollectMonsters()) {
            return;
        }

        Array<HalloweenMonster> alreadyGeneratedMonsters = model.zoo.unitManager.getComponents(HalloweenMonster.class);
        // Monster units already exist in the zoo, so nothing is spawned; repeated triggers such as
        // zoo load and stage activation therefore do not double them.
        if (alreadyGeneratedMonsters.size > 0) {
            return;
        }

        // Example: a period limit of 20 with 18 already collected leaves room for at most 2 new
        // monsters; 20 or more collected spawns nothing.
        int maxPossibleMonsters = model.halloweenInfo.maxMonstersAmountPerGenerationPeriod - numMonstersCollected.getInt();
        if (maxPossibleMonsters <= 0) {
            return;
        }

        // The min/max bunch size range is picked by zoo type: own, friend or random zoo.
        int[] minMax = model.halloweenInfo.monsterGenerationBunchSizeOwn;

        if (model.zoo.isVisiting()) {
            if (model.zoo.visits.isFriendZoo()) {
                minMax = model.halloweenInfo.monsterGenerationBunchSizeFriends;
            }
            else {
                minMax = model.halloweenInfo.monsterGenerationBunchSizeRandomZoo;
            }
        }

        int zooHash = calculateZooHash();
        BunchOfMonsters existingMonsters = myOrFriendMonsters.get(zooHash);

        // A stored list is re-created entry by entry at random positions, without a new size roll,
        // so monsters not caught earlier in the period come back.
        if (existingMonsters != null) {
            for (int i = 0; i < existingMonsters.monsters.size; i++) {
                createMonster(existingMonsters.monsters.get(i), getRandomPosition());
            }
        }
        else {

            int bunchSize = Math.min(maxPossibleMonsters, model.zoo.unitManager.getRandomizer().randomInt(minMax, true));
            // Zoos without friendship get no stored list, so each visit there rolls a new bunch
            // for as long as the period lasts.
            if (model.zoo.isVisiting() && model.zoo.visits.getZooFriendshipState() == FriendshipState.NONE){
                existingMonsters = null;
            }
            else {
                existingMonsters = new BunchOfMonsters();
            }

            for (int i = 0; i < bunchSize; i++) {

                PointFloat generationSpot;

                // Screen-centre placement wins over scarecrow placement, and random cells are the
                // default.
                if (generateMonstersNearScreenCenter) {
                    generationSpot = getScreenCenterPos();
                }
                else if (generateMonstersNearScareCrow) {
                    generationSpot = getPosNearScareCrow();
                }
                else {
                    generationSpot = getRandomPosition();
                }

                HalloweenMonster monster = createMonster(getRandomMonsterInfo(), generationSpot);
                if (existingMonsters != null) {
                    existingMonsters.monsters.add(monster.info);
                }
            }
            if (existingMonsters != null) {
                myOrFriendMonsters.put(zooHash, existingMonsters);
            }
        }
        generateMonstersNearScreenCenter = false;
        generateMonstersNearScareCrow = false;

        model.save();
    }
    
    /**
     * Picks a random cell from the character target mask of the visitors spot and returns that
     * cell's centre coordinates.
     */
    public PointFloat getRandomPosition() {

        CellsMask mask = model.zoo.cells.getCharacterTargetMask(model.zoo.cells.getVisitorsSpot());
        ZooCell fromCell = mask.getRandom(model.zoo.unitManager.getRandomizer(), true);
        return new PointFloat(fromCell.getCx(), fromCell.getCy());
    }

    /**
     * Weighted roulette choice using each info's weight for the current zoo type. Example: weights
     * 1 and 3 give a total of 4; a roll of 2.5 becomes 1.5 after the first info and -1.5 after the
     * second, so the second info is returned.
     */
    public HalloweenMonsterInfo getRandomMonsterInfo() {
        float totalProbability = 0f;
        for (HalloweenMonsterInfo hmi : halloweenMonsterInfos) {
            totalProbability += getGenerationProbability(hmi);
        }

        float rnd = model.zoo.unitManager.getRandomizer().randomFloat(totalProbability);
        HalloweenMonsterInfo info;
        for (Iterator<HalloweenMonsterInfo> iterator = halloweenMonsterInfos.iterator(); iterator.hasNext();) {
            info = iterator.next();

            rnd -= getGenerationProbability(info);
            if (rnd <= 0f) {
                return info;
            }
        }

        // Reached only if the roll is still above zero after every weight is subtracted; the last
        // info is then used.
        info = halloweenMonsterInfos.getByIndex(halloweenMonsterInfos.size() - 1);
        return info;
    }

    private float getGenerationProbability(HalloweenMonsterInfo hmi) {
        return model.zoo.isVisiting() ?
                (model.zoo.visits.isFriendZoo() ? hmi.generationProbabilityFriends : hmi.generationProbabilityRandomZoo)
                : hmi.generationProbabilityOwn;
    }

    /**
     * Creates and adds the unit, then snaps the monster position to the centre of the cell under
     * the object's bounds, so the requested point only chooses a cell. The first flight starts
     * right away.
     */
    public HalloweenMonster createMonster(HalloweenMonsterInfo monsterInfo, PointFloat from) {

        Unit unit = model.zoo.createUnit(monsterInfo, from.x, from.y);
        Obj obj = unit.get(Obj.class);
        HalloweenMonster monster = unit.addComponent(HalloweenMonster.class);
        ZooCell cell = model.zoo.cells.getCenter(obj.bounds);
        monster.cell = cell;
        monster.halloweenMonsters = this;
        monster.info = monsterInfo;
        monster.speed = monsterInfo.velocity;
        monster.pos.set(cell.getCx(), cell.getCy());
        unit.addController(controller);
        unit.add();

        if (log.isDebugEnabled()) {
            log.debug("create monster, ref=%d", monster.getUnitRef());
        }

        flyToNextRandomCell(monster);

        return monster;
    }

    /**
     * Sends the flying object toward a random cell chosen the same way as a random spawn point.
     */
    private void flyToNextRandomCell(FlyingObject flyingObject) {
        PointFloat randomPos = getRandomPosition();
        flyingObject.moveTo(new PointFloat(randomPos.x, randomPos.y));
    }

    /**
     * Drives each monster unit by forwarding frame updates to its HalloweenMonster component.
     */
    public ComponentAwareUnitController<HalloweenMonster> controller = new ComponentAwareUnitController<HalloweenMonster>() {

        @Override
        public Class<HalloweenMonster> getComponentType() {
            return HalloweenMonster.class;
        }

        @Override
        public void update(float dt) {
            component.update(dt);
        }

    };

    /**
     * Runs after the pause between flights and sends the monster on to another random cell.
     */
    private Callable.CP<Unit> nextFlightStarter = new Callable.CP<Unit>() {

        @Override
        public void call(Unit unit) {
            HalloweenMonster halloweenMonster = unit.get(HalloweenMonster.class);
            flyToNextRandomCell(halloweenMonster);
        }
    };

    /**
     * When a flight path ends, schedules the next flight on the object's own task after the info's
     * pauseBetweenFlights.
     */
    @Override
    public void call(FlyingObject flyingObject, MovableEventType eventType) {
        if (eventType == MovableEventType.movablePathEnd) {
            flyingObject.nextFlightTask.scheduleAfter(nextFlightStarter, ((HalloweenMonsterInfo) flyingObject.getInfo()).pauseBetweenFlights);
        }
    }

    @Override
    public void activate() {
        startGeneratingMonsters();
    }

    /**
     * Here the demon is collected, and so credited, while other monsters are just removed.
     */
    @Override
    public void passivate() {
        stopGeneratingMonsters(true);
    }

    /**
     * Returns false for a monster that is already collected, so a second call neither counts it
     * nor fires events again.
     */
    public boolean collect(HalloweenMonster monster) {

        boolean result = false;
        assert(monster != null);
        
        if (!monster.collected) {
            monster.stop();
            monster.collected = true;
            numMonstersCollected.add(1);
            model.fireEvent(ZooEventType.halloweenMonsterCollected, monster);
            monster.setRemoved();

            // own or befriended zoo: keep its stored monster list in sync
            if (!model.zoo.isVisiting() || model.zoo.visits.getZooFriendshipState() != FriendshipState.NONE) {

                int zooHash;
                if (model.zoo.isVisiting()) {
                    zooHash = calculateZooHash();
                }
                else {
                    zooHash = 0;
                }

                // If no list is stored yet, one is rebuilt from the monster units now in the zoo
                // before the caught monster is taken out.
                BunchOfMonsters fm = myOrFriendMonsters.get(zooHash, null);
                if (fm == null) {
                    fm = new BunchOfMonsters();
                    Array<HalloweenMonster> existingMonsters = model.zoo.unitManager.getComponents(HalloweenMonster.class);
                    for (int j = 0; j < existingMonsters.size; j++) {
                        HalloweenMonster existingMonster = existingMonsters.get(j);
                        fm.monsters.add(existingMonster.info);
                    }

                    myOrFriendMonsters.put(zooHash, fm);
                }

                // Removes only the first entry with the same info id, since a list can hold
                // several monsters of one kind.
                for (int i = 0; i < fm.monsters.size; i++) {
                    if (fm.monsters.get(i).id.equals(monster.info.id)) {
                        fm.monsters.removeIndex(i);
                        break;
                    }
                }
            }

            // Visiting zoo itself - save data to remote monsters for later use
            if (model.zoo.isVisiting()) {

                CollectedMonsters collectedMonsters = null;
                // Counts are merged per info id; catching two monsters of the same kind gives one
                // entry with amount 2.
                for (int i = 0; i < remoteCollectedMonsters.size(); i++) {
                    CollectedMonsters cm = remoteCollectedMonsters.get(i);
                    if (cm.monsterInfo.id.equals(monster.info.id)) {
                        collectedMonsters = cm;
                        break;
                    }
                }

                if (collectedMonsters == null) {
                    collectedMonsters = new CollectedMonsters();
                    collectedMonsters.monsterInfo = monster.info;
                    remoteCollectedMonsters.add(collectedMonsters);
                }
                collectedMonsters.amount++;
            }
            else {
                // own zoo: credit the monster right away
                if (model.isHalloweenDaemon(monster)) {
                    int amount = model.halloweenInfo.demonCollectFragments.get();
                    String specieId = model.halloweenInfo.demonAmazingSpecieId;
                    SpeciesInfo specieInfo = model.zoo.speciesApi.getSpeciesInfo(specieId);
                    model.fireEvent(ZooEventType.halloweenDaemonFragmentsCollected, monster);
                    model.zoo.fragments.addFragments(specieInfo, amount, IncomeType.halloweenMonsterCollect, this);
                    isDemonCaught = true;
                    isDemonDebugCreated = false;
                }
                // The demon also adds its scare points, like any other monster.
                collectMonster(monster.info, 1);
            }
            model.save();

            // Bought monsters never fire the limit-reached event, although they still raise
            // numMonstersCollected.
            if (! monster.summonedForGold) {
                if (isMonstersLimitReached()) {
                    model.fireEvent(ZooEventType.halloweenMonstersLimitReached, this);
                }
            }

            result = true;
        }

        return result;
    }

    /**
     * True once the period count reaches the configured maximum; for example, a maximum of 20 with
     * 20 collected gives true.
     */
    public boolean isMonstersLimitReached() {
        return model.halloweenInfo.maxMonstersAmountPerGenerationPeriod <= numMonstersCollected.getInt();
    }

    /**
     * Credits every queued remote catch to scareRating and empties the queue; checkStageFulfilled
     * runs after each entry.
     */
    public void collectRemoteMonsters() {

        while (remoteCollectedMonsters.size() > 0) {
            CollectedMonsters cm = remoteCollectedMonsters.remove(0);
            collectMonster(cm.monsterInfo, cm.amount);
        }
        model.save();
    }

    private void collectMonster(HalloweenMonsterInfo monsterInfo, int amount) {
        scareRating.add(monsterInfo.scarePoints * amount);
        checkStageFulfilled();
    }

    public void checkStageFulfilled() {
        // Needs a current stage; with a null stage nothing is fulfilled.
        if (model.stage != null && scareRating.getInt() >= model.stage.scarePoints) {
            model.fulfillStage();
        }
    }

    /**
     * Example: a rating of 130 and a stage cost of 100 leave 30 toward the next stage.
     */
    public void stageRewardClaimed(HalloweenStageInfo stage) {
        scareRating.setInt(scareRating.getInt() - stage.scarePoints);
    }

    /**
     * Key 0 stands for the own zoo; a visited zoo uses the hashCode of its zoo id.
     */
    private int calculateZooHash() {
        return model.zoo.isVisiting() ? model.zoo.visits.visitZooInfo.getZooId().hashCode() : 0;
    }

    /**
     * Field order must match load: generator, the two counters, the per-zoo lists, the remote
     * catches, then the two demon flags; counts are written as shorts.
     */
    @Override
    public void save(DataIO io) {

        generator.save(io);

        io.writeHolder(scareRating);
        io.writeHolder(numMonstersCollected);

        io.writeShort(myOrFriendMonsters.size);
        Iterator<IntMap.Entry<BunchOfMonsters>> it = myOrFriendMonsters.iterator();
        while (it.hasNext()) {

            IntMap.Entry<BunchOfMonsters> entry = it.next();
            io.writeInt(entry.key);
            io.writeShort(entry.value.monsters.size);
            for (int i = 0; i < entry.value.monsters.size; ++i) {
                io.writeIdHash(entry.value.monsters.get(i));
            }
        }

        io.writeShort(remoteCollectedMonsters.size());
        for (int i = 0; i < remoteCollectedMonsters.size(); i++) {
            CollectedMonsters cm = remoteCollectedMonsters.get(i);
            io.writeIdHash(cm.monsterInfo);
            io.writeShort(cm.amount);
        }

        io.writeBoolean(isDemonCaught);
        io.writeBoolean(isDemonDebugCreated);
    }

    @Override
    public void load(DataIO io, byte version) {

        // Reads fields in save order. List entries whose info resolves to null are dropped, while
        // a remote entry's amount is still read, so the stream stays aligned.
        generator.load(model.zoo.systemTimeTaskManager, io);

        io.readHolder(scareRating);
        io.readHolder(numMonstersCollected);

        int friendMonstersSize = io.readShort();
        myOrFriendMonsters.clear();
        for (int i = 0; i < friendMonstersSize; i++) {

            int zooHash = io.readInt();
            int size = io.readShort();
            BunchOfMonsters fm = new BunchOfMonsters();
            for (int j = 0; j < size; j++) {
                HalloweenMonsterInfo hmi = io.readIdHash(halloweenMonsterInfos, true);
                if (hmi != null) {
                    fm.monsters.add(hmi);
                }
            }
            myOrFriendMonsters.put(zooHash, fm);
        }

        remoteCollectedMonsters.clear();
        int numCollectedMonsters = io.readShort();
        for (int i = 0; i < numCollectedMonsters; i++) {
            HalloweenMonsterInfo hmi = io.readIdHash(halloweenMonsterInfos, true);
            int amount = io.readShort();
            if (hmi != null) {
                CollectedMonsters cm = new CollectedMonsters();
                cm.monsterInfo = hmi;
                cm.amount = amount;
                remoteCollectedMonsters.add(cm);
            }
        }

        // Generation restarts here, before the demon flags are read; data below version 1 keeps
        // the current isDemonCaught, and data below version 2 keeps the current
        // isDemonDebugCreated.
        startGeneratingMonsters();

        if (version > 0) {
            isDemonCaught = io.readBoolean();
        }

        if (version >= 2) {
            isDemonDebugCreated = io.readBoolean();
        }
    }

    @Override
    public byte getVersion() {
        // Must cover every field that load reads conditionally; load checks above 0 for
        // isDemonCaught and 2 or above for isDemonDebugCreated.
        return 2;
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {

            // If the stage that came before the new one placed the scarecrow, the next bunch
            // spawns around the scarecrow.
            case halloweenStageActivated:
                if (model.stage != null) {
                    List<HalloweenStageInfo> list = model.stages.getList();
                    int prevStageIndex = list.indexOf(model.stage) - 1;
                    if (prevStageIndex >= 0) {
                        HalloweenStageInfo prevStage = model.stages.getByIndex(prevStageIndex);
                        if (prevStage.type == HalloweenStageType.allocateScarecrow) {
                            generateMonstersNearScareCrow = true;
                        }
                    }
                }else {
                    // With no current stage, the method returns without starting generation.
                    return;
                }
            // The stage case falls through to here, so activating a stage with a current stage
            // also starts generation.
            case halloweenActivated:
            case zooLoadEnd:
                startGeneratingMonsters();
                break;

            case butterfliesBeforeAdd:
                // Butterflies are kept from spawning whenever monsters can be collected.
                boolean preventGeneratingMonsters = canCollectMonsters();
                if (model.getZoo().isVisiting()) {
                    preventGeneratingMonsters &= canCollectMonsters();
                }

                if (preventGeneratingMonsters) {
                    model.getZoo().butterflies.preventCreatingButterflies();
                }
                break;

            case friendsManagementFinalRewardClaimed:
                // Claiming the final friends-management reward spawns the demon.
                generateDemonMonster();
                break;

        }

    }

    /**
     * Spawning gate: the event must be running, the stage must be a collectMonsters stage and a
     * scarecrow must be placed.
     */
    public boolean canCollectMonsters() {
        return model.eventState.is(ZooEventState.running) && model.stage != null
                && model.stage.type == HalloweenStageType.collectMonsters
                && model.findScarecrow() != null;
    }

    /**
     * Builds a navigation script. With no monsters it opens the social view; otherwise it centres
     * the viewport on the uncollected monster closest to the current centre and keeps following
     * it.
     */
    public ScriptBatch getGoto() {
        ScriptBatch scriptBatch = model.zoo.scriptParser.obtainScriptBatch();
        Array<HalloweenMonster> monsters = model.zoo.unitManager.getComponents(HalloweenMonster.class);

        if (monsters.size == 0) {
            model.zoo.player.socialShow();
        } else {
            CenterViewportScript centerViewportScript = (CenterViewportScript) model.zoo.hudNotifications.zoo.scriptParser
                    .obtainScript(ScriptParser.ScriptType.centerViewport);
            centerViewportScript.filters.add(new Filter() {

                @Override
                public boolean accept(Zoo zoo, Unit unit) {
                    HalloweenMonster monster = unit.find(HalloweenMonster.class);
                    return monster != null && !monster.collected;
                }
                
            });
            centerViewportScript.unitComparator = context.getBean(ClosestToViewportCenterComparator.class);
            centerViewportScript.followUnitWhenTargetReached = true;
            scriptBatch.scripts.add(centerViewportScript);
        }
        
        return scriptBatch;
    }

    /**
     * Spends the summon price in tokens. Only if that succeeds are the monsters spawned near the
     * screen centre, flagged as bought, stored in the own list under key 0 and handed to the
     * auto-collect chain.
     */
    public void summonMonsters() {
        if (model.resources.sub(ExpenseType.halloweenPurchaseSummonMonsters, model, ResourceType.TOKEN, model.getMonsterSummonPrice())) {
            BunchOfMonsters existingMonsters = myOrFriendMonsters.get(0);

            if (existingMonsters == null) {
                existingMonsters = new BunchOfMonsters();
                myOrFriendMonsters.put(0, existingMonsters);
            }

            int numMonstersToSummon = model.getMonsterSummonNumber();

            for (int i = 0; i < numMonstersToSummon; i++) {
                HalloweenMonster monster = createMonster(getRandomMonsterInfo(), getScreenCenterPos());
                monster.summonedForGold = true;
                existingMonsters.monsters.add(monster.info);
            }
            model.save();
            autoCollectSummonedMonsters();
        }
    }

    private PointFloat getScreenCenterPos() {
        PointFloat tmp = model.zoo.getViewportCenterModel();
        
        float x = tmp.x + model.randomizer.randomFloat(-DISPERSION_NEAR_SCREEN_CENTER, DISPERSION_NEAR_SCREEN_CENTER);
        // Example: a centre x of 0.5 with an offset of -1.2 gives -0.7, which is clamped to 0; the
        // upper bound is the grid width minus 1.
        x = MathHelper.limit(x, 0f, model.zoo.cells.getWidth() - 1);

        float y = tmp.y + model.randomizer.randomFloat(-DISPERSION_NEAR_SCREEN_CENTER, DISPERSION_NEAR_SCREEN_CENTER);
        y = MathHelper.limit(y, 0f, model.zoo.cells.getHeight() - 1);

        return new PointFloat(x, y);
    }

    private PointFloat getPosNearScareCrow() {
        Building scareCrow = model.findScarecrow();
        assert(scareCrow != null);

        // x and y each start 2 below the scarecrow centre and add randomFloat(4); unlike
        // getScreenCenterPos, the result is not clamped to the grid.
        float x = scareCrow.bounds.getCenterX() - DISPERSION_NEAR_SCARECROW + model.randomizer.randomFloat(DISPERSION_NEAR_SCARECROW * 2f);
        float minY = scareCrow.bounds.getCenterY() - DISPERSION_NEAR_SCARECROW;
        float y = minY + model.randomizer.randomFloat(DISPERSION_NEAR_SCARECROW * 2f);

        return new PointFloat(x, y);
    }
    
    @Override
    public float getProgressValue() {
        return scareRating.getFloat();
    }

    /**
     * Example: 50 points against a stage of 200 gives 0.25; this needs a current stage, because
     * getProgressMax reads model.stage.
     */
    @Override
    public float getProgressNormal() {
        return getProgressValue() / getProgressMax();
    }

    @Override
    public float getProgressMin() {
        return 0;
    }

    @Override
    public float getProgressMax() {
        return model.stage.scarePoints;
    }

}
