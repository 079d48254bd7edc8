/*
 * Runs the zoo's two money mechanisms: Profit components on attractions, which produce over a
 * timed cycle up to maxCycles times before a reset, and BoxOffice components, whose payout is
 * recomputed from habitats, nya buildings and nya characters. Starting production schedules a task
 * whose callback only marks the component completed; collecting pays money, fires an event and
 * starts the next cycle. A system-time task resets every Profit's cycle counter at the next
 * midnight in the configured time zone and reschedules itself. Zoo events and start() feed into
 * these paths, and most state changes end with save().
 */
package com.cm.gfarm.api.zoo.model.profits.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOfficeProfitItem;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacter;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.profits.Profits;

import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitSystemTimeTaskWrapper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MInt;

public class ProfitsImpl extends ZooAdapter implements Profits {

    /**
     * Looked up once in init(); supplies the unlock level and is the only source used to decide
     * whether box offices may run.
     */
    BuildingInfo                boxOfficeInfo;

    /**
     * The pending midnight reset; it is set to null when the reset fires and when clear() runs.
     */
    public SystemTimeTask       resetTask;
    
    /**
     * Epoch milliseconds of the next cycle reset; 0 means no reset was ever scheduled, which
     * start() uses to skip the catch-up reset.
     */
    long resetTime;
    
    @Autowired
    BuildingApi buildingApi;
    
    /**
     * A single reused event payload, filled before each buildingProfitCollected event and reset
     * straight after.
     */
    final BuildingProfitCollected buildingProfitCollected = new BuildingProfitCollected();

    /**
     * Task completion only flags the Profit as completed; the money is paid later, in
     * collectProfit.
     */
    final Callable.CP<Unit>     profitCompletedCallback = new Callable.CP<Unit>() {
                                                            @Override
                                                            public void call(Unit unit) {
                                                                Profit profit = unit.get(Profit.class);
                                                                profit.completed.setTrue();
                                                            }
                                                            
                                                            @Override
                                                            public String toString() {
                                                                return "profitCompletedCallback";
                                                            };
                                                        };

    final Callable.CP<Unit>     boxOfficeProfitCompletedCallback = new Callable.CP<Unit>() {
                                                            @Override
                                                            public void call(Unit unit) {
                                                                BoxOffice bo = unit.get(BoxOffice.class);
                                                                bo.completed.setTrue();
                                                            }
                                                        };
    
    /**
     * Clears the field before resetting because this task has already fired and scheduleResetTask
     * will store its replacement.
     */
    final Runnable                  resetRunnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                resetTask = null;
                                                                resetProfitCycles();
                                                            }
                                                        };

    final Comparator<BoxOfficeProfitItem> boxOfficeProfitItemComparator = new Comparator<BoxOfficeProfitItem>() {
        // A larger profit sorts first, so an item worth 50 comes before one worth 20.
        @Override
        public int compare(BoxOfficeProfitItem o1, BoxOfficeProfitItem o2) {
            //descending order
            return o2.profit.getInt() - o1.profit.getInt();
        }
    };
    
    @Autowired
    ProfitsSerializer    serializer;

    // INIT //
    
    @Override
    public void init() {
        super.init();
        receiveBroadcasts = true;
        
        // Resolves the box office info here so later calls can read its unlock level without
        // another lookup.
        boxOfficeInfo = buildingApi.findBuildingInfo(BuildingType.BOX_OFFICE);
    }

    @Override
    public void clear() {
        super.clear();

        // Cancels the pending reset so that a cleared model leaves no task behind.
        if (resetTask != null) {
            assert resetTask.isPending();
            resetTask.cancel();
            resetTask = null;
        }
        resetTime = 0;
    }

    /**
     * Zeroing cycles re-enables profits that had used up their daily maxCycles; only profits with
     * no task are restarted, and beginProfitProduction still skips those that are completed or not
     * ready.
     */
    void resetProfitCycles() {
        Array<Profit> profits = unitManager.getComponents(Profit.class);
        for (Profit profit : profits) {
            profit.cycles = 0;
            if (profit.task.isEmpty()) {
                beginProfitProduction(profit);
            }
        }
        scheduleResetTask();
    }
    
    /**
     * Finds the next local midnight: for example 15:30 on day D is truncated to 00:00 on D and
     * then moved to 00:00 on D+1. At exactly midnight the result is the following midnight, so the
     * assertion holds.
     */
    void scheduleResetTask() {
        long t = systime();
        TimeZone zone = TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId);
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTimeInMillis(t);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        resetTime = calendar.getTime().getTime();
        assert resetTime >= t;
        
        if (debugSettings.profitFast) {
            // Debug mode replaces the midnight with a reset ten seconds from now.
            resetTime = t + 10000;
        }
        
        resetTask = systemTimeTaskManager.add(resetRunnable, resetTime);
        // Persists the new resetTime so the next start() can detect a reset it missed.
        save();
    }
    
    @Override
    public void start() {
        super.start();
            
        boolean reset = false;

        Array<BoxOffice> boxOffices = unitManager.getComponents(BoxOffice.class);
        for (BoxOffice boxOffice : boxOffices) {
            // Box offices flagged updateOnStart are already completed and only have their payout
            // recomputed. Incomplete ones either start a fresh cycle when they have no task or
            // recompute while their task keeps running. Completed ones without the flag are left
            // as they are.
            if (boxOffice.updateOnStart) {
                assert boxOffice.completed.getBoolean();
                updateProfit(boxOffice);
            } else if (!boxOffice.completed.getBoolean()) {
                if (boxOffice.profitTask.isEmpty()) {
                    beginProfitProduction(boxOffice, 0);
                } else {
                    updateProfit(boxOffice);
                }
            }
        }
        
        // A stored reset time that has already passed means midnight went by while the zoo was not
        // running, so the counters are reset now.
        if (resetTime != 0 && resetTime <= systime()) {
            reset = true;
        }

        Array<Profit> profits = unitManager.getComponents(Profit.class);
        for (Profit profit : profits) {
            if (reset) {
                profit.cycles = 0;
            }
            // beginProfitProduction skips profits that are pending, completed, out of cycles or
            // not ready, so calling it for every profit is harmless.
            beginProfitProduction(profit);
        }

        scheduleResetTask();
        if (reset) {
            // A catch-up reset changed cycle counts that must be persisted.
            save();
        }
            
    }

    // level change //
    
    @Override
    protected void onLevelChange(int value) {
        super.onLevelChange(value);

        // Once the level reaches the unlock level, idle incomplete box offices begin producing;
        // ones with a pending task are skipped.
        if (value >= boxOfficeInfo.unlockLevel) {
            Array<BoxOffice> boxOffices = unitManager.getComponents(BoxOffice.class);
            for (BoxOffice boxOffice : boxOffices) {
                if (!boxOffice.completed.getBoolean() && !boxOffice.profitTask.isPending()) {
                    beginProfitProduction(boxOffice, 0);
                }
            }
        }
        
    }
    
    // BOX OFFICE //
    
    boolean beginProfitProduction(BoxOffice bo, long endTime) {
        assert bo.profitTask.isEmpty();
        // The payout is recomputed before scheduling so that the totals are current even when the
        // box office is still locked.
        updateProfit(bo);
        
        boolean result = false;
        
        if (boxOfficeInfo.unlockLevel <= getLevelValue() && !bo.completed.getBoolean()) {
            long st = systime();
            if (endTime == 0) {
                // An end time of 0 means a fresh cycle of profitTime seconds; a profitTime of 100
                // ends 100000 ms from now.
                endTime = st + (long) bo.profitTime * 1000;
            }
            
            if (endTime > systime()) {
                bo.profitTask.schedule(boxOfficeProfitCompletedCallback, endTime);
                bo.completed.setFalse();
            } else {
                // An end time already in the past, as when restoring a cycle that finished
                // offline, completes the box office without scheduling.
                bo.completed.setTrue();
            }
            result = bo.profitTask.isPending();
        }
        
        return result;
    }

    @Override
    public void forceProfitCompletion(BoxOffice bo) {
        //check idempotence
        if (!bo.profitTask.isEmpty() && !bo.completed.getBoolean()) {
            bo.profitTask.cancelTask();
            boxOfficeProfitCompletedCallback.call(bo.getUnit());
        }
    }

    /**
     * Rebuilds the payout breakdown by mark and sweep: markOrphan flags every item and zeroes its
     * scratch totals, the loops unflag and accumulate the items still present, and
     * removeOrphanAndSort returns the rest to the pool and publishes the totals. Items are keyed
     * by species id or info id, so two habitats of one species worth 30 and 20 merge into one item
     * with count 2 and profit 50.
     */
    void updateProfit(BoxOffice bo) {
        // profitTime is in seconds; beginProfitProduction multiplies it by 1000.
        bo.profitTime = debugSettings.profitFast ? 100 : zooInfo.boxOfficeProfitTime;
        bo.baseProfit.setInt(zooInfo.boxOfficeBaseProfit);

        BuildingUpgradeInfo info = bo.upgrade.info.get();

        int habitatsProfit = 0;
        RegistryMap<BoxOfficeProfitItem, String> speciesProfitList = bo.speciesProfitList;
        RegistryMap<BoxOfficeProfitItem, String> nyaProfitList = bo.nyaProfitList; 
        
        markOrphan(speciesProfitList);
        markOrphan(nyaProfitList);
        
        Array<Habitat> habitatList = unitManager.getComponents(Habitat.class);
        for (Habitat habitat : habitatList) {
            // Removed habitats and habitats with no positive profit add nothing to the breakdown.
            if (!habitat.isRemoved()) {
                int profit = (int) habitat.profit.getInt();
                if (profit > 0) {
                    Species species = habitat.species.get();
                    assert species != null;
                    String speciesId = species.info.id;
                    BoxOfficeProfitItem profitItem = speciesProfitList.findByKey(speciesId);
                    if (profitItem == null) {
                        profitItem = poolApi.get(BoxOfficeProfitItem.class);
                        profitItem.type = ObjType.SPECIES;
                        profitItem.librarySpecies = species.librarySpecies;
                        speciesProfitList.add(profitItem);
                    }
                    profitItem.tmpCount++;
                    profitItem.tmpProfit += profit;
                    profitItem.orphan = false;
                    habitatsProfit += profit;
                }
            }
        }
        
        int nyaProfit = 0;
        Array<Building> buildings = unitManager.getComponents(Building.class);
        for (Building building : buildings) {
            if (building.isNya() && !building.isRemoved()) {
                BuildingInfo buildingInfo = building.info;
                int profit = buildingInfo.boxOfficeProfit;
                if (profit > 0) {
                    BoxOfficeProfitItem profitItem = nyaProfitList.findByKey(buildingInfo.id);
                    if (profitItem == null) {
                        profitItem = poolApi.get(BoxOfficeProfitItem.class);
                        profitItem.type = ObjType.BUILDING;
                        profitItem.buildingInfo = building.info;
                        nyaProfitList.add(profitItem);
                    }
                    profitItem.tmpCount++;
                    profitItem.tmpProfit += profit;
                    profitItem.orphan = false;
                    nyaProfit += profit;
                }
            }
        }
        
        // Characters are counted without a removal check, unlike habitats and buildings.
        Array<NyaCharacter> characters = unitManager.getComponents(NyaCharacter.class);
        for (NyaCharacter character : characters) {
            int profit = character.info.boxOfficeProfit;
            if (profit > 0) {
                BoxOfficeProfitItem profitItem = nyaProfitList.findByKey(character.info.id);
                if (profitItem == null) {
                    profitItem = poolApi.get(BoxOfficeProfitItem.class);
                    profitItem.type = ObjType.NYA_CHARACTER;
                    profitItem.nyaCharacterInfo = character.info;
                    nyaProfitList.add(profitItem);
                }
                profitItem.tmpCount++;
                profitItem.tmpProfit += profit;
                profitItem.orphan = false;
                nyaProfit += profit;
            }
        }
        
        removeOrphanAndSort(speciesProfitList);
        removeOrphanAndSort(nyaProfitList);
        
        bo.habitatsProfit.setInt(habitatsProfit);
        bo.nyaProfit.setInt(nyaProfit);

        // A box office with no upgrade info gets no boost; a boost of 0.2 is shown as 20 percent.
        float profitLimitBoost = info == null ? 0 : info.profitLimitBoost;
        bo.levelProfitPercent.setInt((int)(100 * profitLimitBoost));
        
        // For example a base of 100, habitats 50 and nya 30 with a 0.2 boost gives 180 × 1.2 =
        // 216, truncated to an int.
        int total = (int) ((zooInfo.boxOfficeBaseProfit + habitatsProfit + nyaProfit) * (1 + profitLimitBoost));
        bo.totalProfit.setInt(total);
    }

    void removeOrphanAndSort(RegistryMap<BoxOfficeProfitItem, String> items) {
        // Walks backwards so that removing by index does not skip the next item.
        for (int i = items.size() - 1; i >= 0; i--) {
            BoxOfficeProfitItem item = items.get(i);
            if (item.orphan) {
                items.remove(i);
                // Orphaned items go back to the pool, matching the poolApi.get calls that created
                // them in updateProfit.
                poolApi.put(item);
            } else {
                item.profit.setInt(item.tmpProfit);
                item.count.setInt(item.tmpCount);
            }
        }
        items.sort(boxOfficeProfitItemComparator);
    }
    
    void markOrphan(RegistryMap<BoxOfficeProfitItem, String> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            BoxOfficeProfitItem item = items.get(i);
            item.orphan = true;
            item.tmpCount = 0;
            item.tmpProfit = 0;
        }
    }

    // EVENTS //

    @Override
    protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
        switch (type) {
        case buildingCreate: {
            Building building = (Building) event.getPayload();
            Profit profit = building.findProfit();
            if (profit != null) {
                initProfit(profit);
                // A profit on a building that is not yet ready is initialised but only starts on a
                // later status change.
                if (building.isReady()) {
                    beginProfitProduction(profit);
                }
            }
            // Nya buildings add to every box office payout, so creating or removing one triggers a
            // recompute.
            if (building.isNya()) {
                updateBoxOffices();
            }
            break;
        }
        case buildingRemove: {
            Building building = (Building) event.getPayload();
            if (building.isNya()) {
                updateBoxOffices();
            }
            Profit profit = building.findProfit();
            // Removal only saves; the profit's task is not cancelled here.
            if (profit != null) {
                save();
            }
            break;
        }
        case buildingStatusChange: {
            Building building = (Building) event.getPayload();
            Profit profit = building.findProfit();
            if (profit != null) {
                if (building.isReady()) {
                    beginProfitProduction(profit);
                } else {
                    // A building that stops being ready loses its running cycle and its completed
                    // flag.
                    resetProfit(profit);
                    profit.completed.setBoolean(false);
                    profit.task.cancelTask();
                }
            }
            break;
        }
        case buildingUpgrade: {
            UpgradeSelection upgradeSelection = (UpgradeSelection) event.getPayload();
            Upgrade upgrade = upgradeSelection.getModel();
            Building building = upgrade.getBuilding();
            BoxOffice bo = building.find(BoxOffice.class);
            if (bo != null) {
                // An upgrade changes the profit limit boost, so the box office total is
                // recomputed.
                updateProfit(bo);
            }
            break;
        }
        case habitatProfitChanged: {
            updateBoxOffices();
            break;
        }
        case nyaCharacterAdded: {
            updateBoxOffices();
        }
        }
    }
    
    void updateBoxOffices() {
        Array<BoxOffice> boxOffices = unitManager.getComponents(BoxOffice.class);
        for (BoxOffice boxOffice : boxOffices) {
            updateProfit(boxOffice);
        }
    }

    /**
     * Starts a cycle only while cycles < maxCycles, no task is set, the building is ready and
     * nothing awaits collection. An end time of 0 means now plus time seconds, so a time of 60
     * ends in 60000 ms; debug mode uses 1 second. A restored end time already past completes at
     * once.
     */
    void beginProfitProduction(Profit profit, long endTime) {
        if (profit.cycles < profit.maxCycles && profit.task.isEmpty() && profit.building.isReady()
                && !profit.completed.getBoolean()) {
            long st = systime();
            if (endTime == 0) {
                int profitTime = profit.time.getInt();
                assert profitTime > 0;
                if (debugSettings.profitFast) {
                    endTime = st + 1000;
                } else {
                    endTime = st + (profitTime * 1000L);
                }
            }
            if (endTime > st) {
                profit.task.schedule(profitCompletedCallback, endTime);
                profit.completed.setFalse();
            } else {
                profit.completed.setTrue();
            }
            save();
        }
    }

    void beginProfitProduction(Profit profit) {
        beginProfitProduction(profit, 0);
    }

    @Override
    public void forceProfitCompletion(Profit profit) {
        // check idempotence
        if (!profit.task.isEmpty() && !profit.completed.getBoolean()) {
            profit.task.cancelTask();
            profitCompletedCallback.call(profit.getUnit());
        }
    }

    @Override
    public void collectProfit(Profit profit) {
        // Counting the cycle before the restart lets beginProfitProduction refuse it: with
        // maxCycles 3, the third collection leaves cycles at 3 and no new task until the midnight
        // reset.
        profit.cycles++;
        // The amount is read before resetProfit cancels the task.
        int amount = profit.getAmount();
        resetProfit(profit);
        resources.add(ResourceType.MONEY, amount);
        
        buildingProfitCollected.building = profit.get(Building.class);
        buildingProfitCollected.amount = amount;
        buildingProfitCollected.profit = profit;
        
        fireEvent(ZooEventType.buildingProfitCollected, buildingProfitCollected);
        
        // Clears the shared payload so it holds no references between events.
        buildingProfitCollected.reset();

        beginProfitProduction(profit);
        
        save();
    }

    void resetProfit(Profit profit) {
        profit.completed.setFalse();
        profit.task.cancelTask();
    }

    @Override
    public boolean pause(Profit profit, boolean pause) {
        boolean result = true;
        UnitSystemTimeTaskWrapper task = profit.task;
        if (pause && task.isPending()) {
            task.pause();
        } else if (!pause && task.isPaused()) {
            task.resume();
        } else {
            result = false;
        }
        if (result) {
            save();
        }
        return result;
    }

    // getters setters //

    @Override
    public ProfitsSerializer getSerializer() {
        return serializer;
    }

    @Override
    public void collectProfit(BoxOffice boxOffice) {
        assert boxOffice.completed.getBoolean();
        // Pays the total computed at the last updateProfit, not a fresh recompute.
        resources.add(ResourceType.MONEY, boxOffice.totalProfit.getInt());
        fireEvent(ZooEventType.boxOfficeProfitCollected, boxOffice);
        // The completed flag must be cleared first, because beginProfitProduction does nothing for
        // a completed box office.
        boxOffice.completed.setFalse();
        beginProfitProduction(boxOffice, 0);
        save();
    }

    /**
     * The limit is the building's profitLimit scaled by the upgrade boost, so 200 with a boost of
     * 0.5 becomes 300; maxCycles drops to 1 under the single-cycle debug setting.
     */
    void initProfit(Profit profit) {
        Building building = profit.building;
        BuildingInfo buildingInfo = building.info;
        profit.maxCycles = debugSettings.profitSingleCycle ? 1 : buildingInfo.profitCycleCount;

        Upgrade upgrade = building.findUpgrade();
        BuildingUpgradeInfo info = upgrade == null ? null : upgrade.info.get();

        float limit = buildingInfo.profitLimit;
        if (info != null) {
            float limitBoost = info.profitLimitBoost;
            if (limitBoost != 0) {
                limit *= 1 + limitBoost;
            }
        }

        profit.limit.setInt((int) limit);

        float time = buildingInfo.profitProductionTime;
        // Stored as a float, while beginProfitProduction reads it back as an int number of
        // seconds.
        profit.time.setFloat(time);

        save();

    }

    /**
     * Only attractions get a Profit component; profitCycleCount sets the cycles already used.
     */
    public void onBuild(Building building, int profitCycleCount) {
        if (building.info.type == BuildingType.ATTRACTION) {
            Profit profit = building.getUnit().addComponent(Profit.class);
            profit.cycles = profitCycleCount;
            profit.building = building;
            profit.profits = this;
            Upgrade upgrade = building.findUpgrade();
            if (upgrade != null) {
                // On each upgrade level change, the listener cancels the running cycle, recomputes
                // the limit and time, and restarts if the building is ready.
                HolderListener<MInt> levelListener = new HolderListener.Adapter<MInt>() {
                    @Override
                    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
                        resetProfit(profit);
                        initProfit(profit);
                        if (building.isReady()) {
                            beginProfitProduction(profit);
                        }
                    };
                };
                upgrade.level.addListener(levelListener);
            }
            initProfit(profit);
            // While the zoo is loading, production is left for start() to begin.
            if (!zoo.isLoading()) {
                beginProfitProduction(profit);
            }
        }
    }

    @Override
    public float getResetRemainingTime() {
        // NaN signals that no reset is currently pending.
        return resetTask == null ? Float.NaN : resetTask.getTimeLeftSec();
    }
}
