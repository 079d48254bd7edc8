/*
 * Keeps a zoo's progression and bookkeeping: XP and level, the pending level-up reward, opening
 * state, played time, day counting from the first run, resource amounts with per-type statistics,
 * and a daily task at midnight. Zoo events feed it. Money spending grants XP, and level or quest
 * claims start the opening. Changes of XP or of the bound zoo level rebuild the reward and the
 * unlocked level, then save. init sets up the calendar, XP scale and listeners before anything
 * else runs, and start later versions, seeds and schedules. save and load share one layout: blocks
 * are appended in a fixed order and read back only when the stored version is high enough.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.LevelProgressLong;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * zoo, zooInfo, loading, version, randomizer, save, fireEvent and the time task managers are not
 * declared here, so they come through ZooAdapter.
 */
public class Metrics extends ZooAdapter {
    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public SpeciesApi speciesApi;

    @Info
    public PlayerInfo info;

    /**
     * True while a level-up reward has been built but not claimed. It holds unlockedLevel one
     * below the XP level, and save writes it.
     */
    public boolean unclaimedReward = false;

    public final ZooResources resources = new ZooResources();
    public final MBooleanHolder bonusCoinsReceived = new MBooleanHolder(false);

    /**
     * Only open() sets this. prepareToOpen merely marks openingInProgress and fires zooOpen, so
     * some other handler must finish the opening by calling open().
     */
    public final MBooleanHolder open = new MBooleanHolder(false);

    /**
     * Holds the same reward object as the field below while it waits for claimLevelUpReward. It is
     * null when nothing is claimable.
     */
    public final Holder<PlayerLevelUpReward> rewardHolder = Holder.Impl.create();
    public final PlayerLevelUpReward reward = new PlayerLevelUpReward();

    /**
     * The level the player may use: the XP level, minus one while unclaimedReward is true.
     */
    public final MIntHolder unlockedLevel = new MIntHolder();
    /**
     * Only updated when no reward is pending, so it stays at the previous fractional level until
     * the claim.
     */
    public final MFloatHolder unlockedLevelFloat = new MFloatHolder();

    /**
     * Created in init in the zoo's profit-reset time zone. It is shared by getFirstDayTime and
     * scheduleNewDayTask, and each of them sets its time before use.
     */
    Calendar calendar;

    /**
     * Milliseconds. timeUpdateTask advances it in whole save intervals, and it is part of the
     * randomizer seed.
     */
    public long totalPlayedTime;
    /**
     * Played time in the current session, milliseconds
     */
    public transient long currentSessionPlayedTime;
    /**
     * Day counting starts at midnight of this time. clear resets it to zoo.created, and the debug
     * setDay command rewrites it.
     */
    public long firstRunTime;
    /**
     * The version code found in the save. versionCode is replaced by the running platform's code
     * in start for non-temporary zoos.
     */
    public int loadedVersionCode;
    public int versionCode;
    /**
     * totalPlayedTime at the last level-up, so getTimeSinceLevelUp measures played milliseconds,
     * not wall-clock time.
     */
    public long levelUpTime;
    public boolean zooUpdatePearlCompensationReceived;
    public boolean zooUpdatePearlCompensation2Received;
    
    public long acceptedLicense;

    /**
     * Set by setSeed. It is false after init and clear, so start seeds only when load did not.
     */
    transient public boolean seedInitialized = false;

    public SystemTimeTask newDayTask;
    
    /**
     * XP total whose level comes from playerApi.xpLevel, counted from 1.
     */
    public final LevelProgressLong xpLevel = new LevelProgressLong(); 
    /**
     * False for saves before v12 or saved as false. load then converts the XP once with
     * recalculateXpForNewScale and sets it true.
     */
    public boolean xpNewScale = false;
    
    /**
     * True between prepareToOpen and open(), and saved, so an opening interrupted by a restart is
     * still known after load.
     */
    public boolean openingInProgress = false;

    @Override
    public void init() {
        super.init();
        // The played-time task fires once per save interval, which its exec also adds as played
        // time.
        timeUpdateTask.delay = info.playedTimeSaveInterval;
        xpLevel.setLevels(playerApi.xpLevel, true);
        xpLevel.levelBase = 1;
        // Reset before the listeners are attached on the next lines, so this reset neither
        // recomputes the unlocked level through the listener nor saves.
        xpLevel.set(0L);
        // Midnights for day counting and the new-day task are computed in this zone rather than
        // the device zone.
        calendar = Calendar.getInstance(TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId));
        resources.addListener(resourcesListener);
        xpLevel.value.addListener(xpListener);
        xpLevel.valueAnimated.addListener(xpListener);
        seedInitialized = false;
        updateUnlockedLevel();
    }

    @Override
    protected void onBind(Zoo zoo) {
        // resources gets the zoo before super.onBind and loses it only after super.onUnbind, so it
        // has the zoo for the whole bound period.
        resources.zoo = zoo;
        super.onBind(zoo);
    }
    
    @Override
    protected void onUnbind(Zoo zoo) {
        super.onUnbind(zoo);
        resources.zoo = null;
    }

    @Override
    protected void onZooEvent(PayloadEvent ev, ZooEventType eventType) {
        switch (eventType) {
        case zooLoadEnd:
            // Auto-opening after load applies only to the player's own, non-temporary,
            // still-closed zoo, when level-based opening is configured (above 0) and the level is
            // reached.
            if (!zoo.isVisiting() && !zoo.temporal && !open.getBoolean() && zooInfo.zooOpenByLevel > 0f
                    && getLevel().getInt() >= zooInfo.zooOpenByLevel) {
                // deferred, not fired during 'zooLoadEnd' itself
                zoo.timeTaskManager.addAfter(new Runnable() {
                    @Override
                    public void run() {
                        prepareToOpen();
                    }
                }, 1.0F);
            }
            break;
        case playerLevelUpClaimed:
            // There is no open check here; prepareToOpen skips zoos that are already open.
            if (zooInfo.zooOpenByLevel > 0f && getLevel().getInt() >= zooInfo.zooOpenByLevel) {
                prepareToOpen();
            }
            break;
        case questRewardClaimed:
            String zooOpenByQuest = zooInfo.zooOpenByQuest;
            // A null zooOpenByQuest disables quest-based opening. Otherwise the claimed quest's id
            // must match.
            if (zooOpenByQuest != null && zooOpenByQuest.equals(((Quest)ev.getPayload()).info.id)) {
                prepareToOpen();
            }
            break;
        case resourceExpense:
            Expense payload = (Expense) ev.getPayload();
            // Money spending except road purchases earns 10% of the amount as XP, rounded. For
            // example, 25 money gives round(2.5) = 3 XP, while 4 money gives round(0.4) = 0 and
            // adds nothing.
            if (payload.resourceType == ResourceType.MONEY && payload.expenseType != ExpenseType.roadsBuy) {
                int xp = Math.round(payload.amount * 0.1f);
                if (xp > 0) {
                    addXp(xp);    
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Rebuilds the reward for the current level as claimable.
     */
    public void reInitReward() {
        initReward(xpLevel.getLevel());
    }

    /**
     * Fills the shared reward with everything unlocked at the level. With claim true it also marks
     * the reward unclaimed, publishes it in rewardHolder and recomputes unlockedLevel. With claim
     * false (showNextLevel) it only fills it for preview. Both modes write into the same reward
     * object.
     */
    void initReward(int level, boolean claim) {
        if (claim) {
            unclaimedReward = true;
        }
        reward.reset();

        // various unlocks
        int statuses = getStatusValue();
        List<BuildingInfo> buildingInfos = buildingApi.buildings.getList();
        for (int i = buildingInfos.size()-1; i>=0; --i) {
            BuildingInfo buildingInfo = buildingInfos.get(i);
            // A building counts when it is not an office (or forces its unlock icon), unlocks
            // exactly at this level (level 0 never counts), and needs no higher status than the
            // current one. Because the loop walks backwards, the list comes out in reverse order.
            if ((!buildingInfo.type.office || buildingInfo.type.forceShowUnlockIcon)
                    && buildingInfo.unlockLevel > 0 && buildingInfo.unlockLevel == level && buildingInfo.unlockStatus <= statuses) {
                reward.unlockedBuildings.add(buildingInfo);
            }
        }

        List<SpeciesInfo> speciesInfos = speciesApi.speciesInfoSet.getList();
        for (int i=0, n=speciesInfos.size(); i<n; ++i) {
            SpeciesInfo speciesInfo = speciesInfos.get(i);
            // AMAZING species are left out even when they unlock at this level.
            if (speciesInfo.unlockLevel == level && speciesInfo.rarity != SpeciesRarity.AMAZING) {
                reward.unlockedSpecies.add(speciesInfo);
            }
        }

        zoo.roads.getRoadTypesUnlockedAt(level, reward.unlockedRoadTypes);
        
        List<PlayerLevelInfo> levelInfos = playerApi.getLevelInfos();
        // Uses the first level info for this level and stops there. If none matches, no level
        // info, player rewards or building-limit increases are added.
        for (int i=0; i<levelInfos.size(); ++i) {
            PlayerLevelInfo levelInfo = levelInfos.get(i);
            if (levelInfo.level != level) {
                continue;
            }
            reward.info = levelInfo;
            playerApi.initReward(reward, levelInfo);
            // Cleared before filling, so only this level's building ids appear.
            reward.increaseMaxBuildings.clear();
            if (levelInfo.getBuildingsAddMax() != null) {
                for (String buildingId : levelInfo.getBuildingsAddMax()) {
                    BuildingInfo buildingInfo = buildingApi.getBuildingInfo(buildingId);
                    reward.increaseMaxBuildings.add(buildingInfo);
                }
            }
            break;
        }
        if (claim) {
            // Cleared first, so each claimable level-up sets the reward into an empty holder.
            rewardHolder.setNull();
            rewardHolder.set(reward);
            updateUnlockedLevel();
        }
    }

    void initReward(int level) {
        initReward(level, true);
    }
    
    /**
     * Midnight of the first-run day in the reset zone. For example, a first run at 18:40 gives
     * 00:00 of that same date.
     */
    public long getFirstDayTime() {
        calendar.setTimeInMillis(firstRunTime);
        LangHelper.setZeroTime(calendar);
        return calendar.getTime().getTime();
    }

    /**
     * Used by load. xpLevel.set runs while the field still has its old value. When a reward is
     * pending, initReward then rebuilds it and recomputes unlockedLevel with the loaded flag.
     */
    void setLevel(long xp, boolean unclaimedReward) {
        xpLevel.set(xp);
        this.unclaimedReward = unclaimedReward;
        if (unclaimedReward) {
            initReward(xpLevel.getLevel());
        }
    }
    
    /**
     * Attached to both the committed and the animated XP value. Each change recomputes the
     * unlocked level, and saves unless a load is in progress.
     */
    final HolderListener<MLong> xpListener = new HolderListener.Adapter<MLong>() {
        @Override
        public void afterSet(HolderView<MLong> sender, MLong newValue, MLong oldValue) {
            updateUnlockedLevel();
            if (!loading) {
                save();
            }
        }
    };
    
    /**
     * Example: at XP level 7 with a pending reward, unlockedLevel becomes 6 and the float keeps
     * its old value. After the claim it becomes 7, and the float takes the fractional level, such
     * as 7.4.
     */
    void updateUnlockedLevel() {
        int unlockedLevel = xpLevel.getLevel();
        if (unclaimedReward) {
            --unlockedLevel;
        }
        else {
            unlockedLevelFloat.setFloat(xpLevel.getLevelFloat());
        }
        this.unlockedLevel.setInt(unlockedLevel);
    }
    
    @Override
    public void start() {
        super.start();
        // clear leaves firstRunTime equal to zoo.created, so a zoo in that state is saved here.
        if (firstRunTime == zoo.created) {
            // ensure that "firstRunTime" will be saved
            save();
        }
        if (!zoo.temporal) {
            // Records the running platform's version code in uniform form, replacing the loaded
            // one.
            versionCode = ZooVersion.getCodeUniform(platformApi.getVersionCode());
            save();
        }
        if (!seedInitialized) {
            // Uses the same formula load uses for versions above 4, so the seed depends only on
            // saved state.
            setSeed(firstRunTime + totalPlayedTime);
        }
        scheduleNewDayTask();
    }


    public void setSeed(long seed) {
        randomizer.seed(seed);
        seedInitialized = true;
    }

    
    /**
     * Schedules the next midnight in the reset zone. For example, at 15:30 the time is zeroed to
     * 00:00, and one day is added to give the next day's 00:00. The task is registered with a
     * one-day duration and the new task reference is saved.
     */
    void scheduleNewDayTask() {
        long systime = systime();
        calendar.setTimeInMillis(systime);
        LangHelper.setZeroTime(calendar);
        calendar.add(Calendar.DATE, 1);
        long time = calendar.getTime().getTime();
        newDayTask = systemTimeTaskManager.add(newDayRunnable, getResetTaskTotalDuration(), time);
        save();
    }

    /**
     * Fires zooNewDay and, while the condition holds, schedules the following midnight, so the
     * event repeats daily.
     */
    public final Runnable newDayRunnable = new Runnable() {
        @Override
        public void run() {
            fireEvent(ZooEventType.zooNewDay, zoo);
            if (newDayTask == null || newDayTask.isRunning()) {
                scheduleNewDayTask();
            }
        }
    };
    
    /**
     * Any resource change triggers a save on the working thread.
     */
    final Callable.CP2<Resources, ResourceType> resourcesListener = new Callable.CP2<Resources, ResourceType>() {
        @Override
        public void call(Resources p1, ResourceType p2) {
            saveInWorkingThread();
        }
    };

    /**
     * Handles zoo level changes
     */
    @Bind(".zoo.level") 
    final HolderListener<MInt> levelListener = new HolderListener.Adapter<lorvario.util.lang.value.MInt>() {
        @Override
        public void afterSet(HolderView<lorvario.util.lang.value.MInt> sender, lorvario.util.lang.value.MInt newValue, lorvario.util.lang.value.MInt oldValue) {
            if (loading || zoo.isLoading() || zoo.isClearing()) {
                return;
            }
            initReward(newValue.getValue());
            fireEvent(ZooEventType.playerLevelUp, Metrics.this);
            // Credit and debit statistics restart at each level-up; the other counters are kept.
            resources.clearCreditDebit();
            // Recorded in played time, which getTimeSinceLevelUp subtracts from.
            levelUpTime = totalPlayedTime;
            save();
        }
    };

    @Override
    public void clear() {
        // Returns everything to a new zoo's state. Clearing the seed flag and setting firstRunTime
        // to zoo.created lets the next start seed the randomizer and save the first-run time.
        super.clear();
        resources.clear();
        open.setFalse();
        openingInProgress = false;
        xpLevel.set(0L);
        rewardHolder.setNull();
        firstRunTime = zoo.created;
        loadedVersionCode 
            = versionCode 
            = 0;
        // The pending midnight task is cancelled so it does not fire for the cleared zoo.
        newDayTask = Task.cancelSafe(newDayTask);
        seedInitialized = false;
        acceptedLicense = 0l;
        xpNewScale = false;
    }

    /**
     * TOKEN is the base unit. Another source type is first multiplied by its purchase price, then
     * the result is divided by the destination's price and rounded. For example, with a source
     * price of 2 and a destination price of 5, 10 units give round(10 * 2 / 5) = 4.
     */
    public int convert(int amount, ResourceType srcType, ResourceType dstType) {
        if (srcType == dstType) {
            return amount;
        }
        return Math.round((((srcType == ResourceType.TOKEN) ? amount : amount * zooInfo.resourcePurchasePrices[srcType.ordinal()])) / zooInfo.resourcePurchasePrices[dstType.ordinal()]);
    }
    
    public int convert(Price price, ResourceType dstType) {
        // The price amount is cast to int before converting.
        return convert((int)price.getAmountValue(), price.getTypeValue(), dstType);
    }
    
    public void addResource(IncomeType incomeType, Object source, ResourceType type, int amount) {
        resources.add(incomeType, source, type, amount);
    }

    public void subtractResource(ExpenseType expenseType, Object source, ResourceType type, long amount) {
        resources.sub(expenseType, source, type, amount);
    }
    
    public void subtractResource(ExpenseType expenseType, Object source, Price price) {
        subtractResource(expenseType, source, price.getTypeValue(), price.getAmountValue());
    }

    public int getDay() {
        // Whole days since the first-run midnight, using a fixed 24-hour day. For example, 2.5
        // days after that midnight gives day 2.
        return (int) ((systime() - getFirstDayTime()) / 86400000L);
    }
    
    public int getDay(long skipTime) {
        // The same day count as seen skipTime milliseconds in the future.
        return (int) ((systime() + skipTime - getFirstDayTime()) / 86400000L);
    }
    
    public MIntHolder getLevel() {
        return xpLevel.level;
    }

    public int getNextLevel() {
        return getLevel().getInt() + 1;
    }

    public long getXpToNextLevel() {
        // The remaining XP in the current level's progress range.
        return (long) (xpLevel.getProgressMax() - xpLevel.getProgressValue());
    }

    public MLongHolder getXp() {
        return xpLevel.value;
    }

    @Override
    public void addXp(int xp) {
        xpLevel.addAnimated(xp);
    }

    public void addXp(long xp) {
        xpLevel.addAnimated(xp);
    }

    public void xpAnimationFinished(int delta) {
        // Commits the delta that was shown by the animation, then announces it with xpAdded.
        xpLevel.finishAnimated(delta);
        fireEvent(ZooEventType.xpAdded, this);
    }
    
    /**
     * Requires a pending reward, because the reward is reset after being consumed. The claimed
     * event fires while the reward is still filled. Then unlockedLevel catches up, and
     * playerLevelUpClaimed may start the zoo opening through onZooEvent.
     */
    public WarehouseSlot claimLevelUpReward() {
        PlayerLevelUpReward rewardClaimed = rewardHolder.get();
        WarehouseSlot slot = zoo.consumeReward(rewardClaimed, IncomeType.levelUp, rewardClaimed);
        fireEvent(ZooEventType.playerLevelUpRewardClaimed, rewardClaimed);
        rewardClaimed.reset();
        rewardHolder.setNull();
        unclaimedReward = false;
        updateUnlockedLevel();
        fireEvent(ZooEventType.playerLevelUpClaimed, this);
        save();
        return slot;
    }

    public boolean didClaimBonusCoins() {
        return bonusCoinsReceived.getBoolean();
    }
    
    public void claimBonusCoins() {
        // Sets the flag, then credits info.bonusCoins tokens as bonusCoins income.
        bonusCoinsReceived.setTrue();
        resources.add(IncomeType.bonusCoins, this, ResourceType.TOKEN, info.bonusCoins);
    }

    public boolean isOpen() {
        return open.getBoolean();
    }

    public void prepareToOpen() {
        if (!open.getBoolean()) {
            // Saved immediately so the started opening survives a restart; the zooOpen listeners
            // take it from here.
            openingInProgress = true;
            save();
            fireEvent(ZooEventType.zooOpen, zoo);
        }
    }
    
    public void open() {
        if (!open.getBoolean()) {
            // Ends the opening started by prepareToOpen and marks the zoo open, then announces it
            // and saves.
            openingInProgress = false;
            open.setTrue();
            fireEvent(ZooEventType.zooOpened, zoo);
            save();
        }
    }
    
    public void fireLevelChangeEventIfUnclaimedReward() {
        // The flag is cleared before onLevelChange runs for the current level.
        if (unclaimedReward) {
            unclaimedReward = false;
            onLevelChange(xpLevel.level.getInt());
        }
    }

    public long getTimeSinceLevelUp() {
        return totalPlayedTime - levelUpTime;
    }

    public void showNextLevel() {
        // Builds a preview for the next level without marking it claimable or touching
        // rewardHolder.
        initReward(getNextLevel(), false);
        fireEvent(ZooEventType.uiShowNextLevel, this);
    }

    @Override
    public void processRequest(HttpRequest request) {
        final String cmd = request.getParameter("cmd");
        if ("setDay".equals(cmd)) {
            int day = request.getInt("day");
            // Moves the first run back by the given number of days. For example, day 3 sets
            // firstRunTime 259,200,000 ms before now, so getDay returns 3.
            firstRunTime = systime() - day * 86400000L;
            save();
        }
        else if ("setPlatform".equals(cmd)) {
            // ZooPlatform.valueOf throws on a name that is not one of its constants.
            ZooPlatform value = ZooPlatform.valueOf(request.get("zooPlatform"));
            value.setCurrent();
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);
        writer.commandsForm("refresh");
        // Debug page: forms for the two commands in processRequest, then the metrics and a
        // per-type resource table.
        writer.form()
            .inputText("day", getDay())
            .cmd("setDay")
            .endForm();
        writer.form()
            .select("zooPlatform", Arrays.asList(ZooPlatform.values()), ZooPlatform.current)
            .cmd("setPlatform")
            .endForm();
        writer.propertyTable(
                "level", xpLevel,
                "day", getDay(),
                "firstRunTime", StringHelper.formatDate(firstRunTime),
                "currentSessionPlayedTime", currentSessionPlayedTime,
                "levelUpTime", levelUpTime,
                "totalPlayedTime", totalPlayedTime,
                "loadedVersionCode", loadedVersionCode,
                "versionCode", versionCode,
                "unlockedLevel", unlockedLevel,
                "unlockedLevelFloat", unlockedLevelFloat
                );
        writer.h3("resources");
        writer.tableHeader("#", "type", "amount", "credit", "debit", "expenseCount", "purchaseCount", "paidCredit");
        for (ResourceStats rs : resources.stats) {
            Resource resource = resources.resources.get(rs.type);
            writer.tr()
                .tdRowNum()
                .td(rs.type)
                .td(resource.amount.getLong())
                .td(rs.credit)
                .td(rs.debit)
                .td(rs.expenseCount)
                .td(rs.purchaseCount)
                .td(rs.paidCredit)
                .endTr();
        }
        writer.endTable();
    }

    @Override
    public void save(DataIO file) {
        // Includes the XP still animating, so a save mid-animation keeps it. The 64-bit total is
        // split: the low 32 bits are written here and the high bits at the v14 block. For example,
        // 5,000,000,000 is 0x12A05F200, which splits into low 0x2A05F200 and high 1.
        long xp = xpLevel.getLong() + xpLevel.getAnimated();
        int xpHi  = (int) (xp >> 32);
        file.writeInt((int)xp);
        // Amounts are written as ints here. The v14 block later writes the high 32 bits of the
        // MONEY to RUBIES range.
        writeZooResources(file, resources, ResourceType.MONEY, ResourceType.PEARL, true);
        file.writeBoolean(unclaimedReward);
        file.writeHolder(bonusCoinsReceived);
        file.writeHolder(open);
        file.writeLong(firstRunTime);
        //
        // v2
        //
        file.writeLong(totalPlayedTime);
        //
        // v3
        //
        file.writeInt(versionCode);
        //
        // v6
        //
        file.writeLong(levelUpTime);
        //
        // v7
        //
        file.writeBoolean(zooUpdatePearlCompensationReceived);
        //
        // v8
        //
        file.writeBoolean(zooUpdatePearlCompensation2Received);
        //
        // v9
        //
        writeZooResources(file, resources, ResourceType.PIRATE_COIN, ResourceType.PIRATE_COIN, true);
        //
        // v10
        //
        file.writeLong(acceptedLicense);
        //
        // v11
        //
        writeZooResources(file, resources, ResourceType.RUBIES, ResourceType.RUBIES, true);
        //
        // v12
        //
        file.writeBoolean(xpNewScale);
        //
        // v13
        //
        file.writeBoolean(openingInProgress);
        //
        // v14
        //
        writeZooResources(file, resources, ResourceType.MONEY, ResourceType.RUBIES, false);
        // Written after the v14 resource block, in the same order that load reads it.
        file.writeInt(xpHi);
        //
        // v15
        //
        writeZooResources(file, resources, ResourceType.ZOO_EGG, ResourceType.ZOO_EGG, true);
        //
        // v16
        //
        writeZooResources(file, resources, ResourceType.ZOO_EGG_FRAGMENTS, ResourceType.HINT, true);
        //
        // v17
        //
        writeZooResources(file, resources, ResourceType.ZOO_EGG, ResourceType.HINT, false);
        //
        // v18
        //
        ResourceType[] types = ResourceType.values();
        // v18 records each type from WOOD upward as ordinal, full long amount and five counters. A
        // type with no resource entry writes amount 0. Any new data must be appended after the end
        // marker, with a higher getVersion.
        for (int i = ResourceType.WOOD.ordinal(), n = types.length; i < n; ++i) {
            file.writeInt(i); // resource type ordinal
            ResourceType type = types[i];
            ResourceStats stats = resources.getStats(type);
            long res = 0l;
            Resource resourceField = resources.resources.find(type);
            if (resourceField != null) {
                res = resourceField.getAmount();
            }
            file.writeLong(res);
            file.writeInt(stats.credit);
            file.writeInt(stats.debit);
            file.writeInt(stats.paidCredit);
            file.writeInt(stats.expenseCount);
            file.writeInt(stats.purchaseCount);
        }
        file.writeInt(-1); // end marker;
    }
    
    @Override
    public void load(DataIO file) {
        // Fields are read in save's order, and each block only when the stored version includes
        // it. The XP's low half waits here until the high half arrives at v14.
        int xpLo = file.readInt();
        readZooResources(file, resources, ResourceType.MONEY, true);
        // Kept local until the XP is complete, then passed to setLevel.
        boolean unclaimedReward = file.readBoolean();
        file.readHolder(bonusCoinsReceived);
        file.readHolder(open);
        firstRunTime = file.readLong();
        //
        // v2
        //
        if (version >= 2) {
            totalPlayedTime = file.readLong();
        }
        //
        // v3
        //
        if (version >= 3) {
            int code = file.readInt();
            versionCode = ZooVersion.getCodeUniform(code);
            loadedVersionCode = versionCode;
        }
        else {
            // default version code for saves without one
            versionCode = ZooVersion.getCodeUniform(1001028);
            loadedVersionCode = versionCode;
        }
        // The seed is set here, so start will not reseed. Version 2 and later have totalPlayedTime
        // at this point, but only versions above 4 include it in the seed.
        if (version > 4) {
            setSeed(firstRunTime + totalPlayedTime); 
        }
        else {
            setSeed(firstRunTime);  
        }
        //
        // v6
        //
        if (version >= 6) {
            levelUpTime = file.readLong();        
        }
        //
        // v7
        //
        if (version >= 7) {
            zooUpdatePearlCompensationReceived = file.readBoolean();
        }
        //
        // v8
        //
        if (version >= 8) {
            zooUpdatePearlCompensation2Received = file.readBoolean();
        }
        //
        // v9
        //
        if (version >= 9) {
            readZooResources(file, resources, ResourceType.PIRATE_COIN, true);
        }
        //
        // v10
        //
        if (version >= 10) {
            acceptedLicense = file.readLong();
        }
        //
        // v11
        //
        if (version >= 11) {
            readZooResources(file, resources, ResourceType.RUBIES, true);
        }        
        //
        // v12
        //
        if (version >= 12) {
            xpNewScale = file.readBoolean();
        }        
        //
        // v13
        //
        if (version >= 13) {
            openingInProgress = file.readBoolean();
        }        
        //
        // v14
        //
        long xpHi = 0;
        if (version >= 14) {
            readZooResources(file, resources, ResourceType.MONEY, false);
            xpHi = file.readInt();
        }
        
        // The low half is masked so its sign does not spread. For example, xpLo = -1 with xpHi = 0
        // gives 4,294,967,295, not -1.
        long xp = (xpHi << 32) | ((long)xpLo & 0xFFFFFFFFL);
        setLevel(xp, unclaimedReward);
        // Runs once per save. Later saves write xpNewScale as true, so they skip it.
        if (!xpNewScale) {
            xpNewScale = true;
            xp = xpLevel.getLong();
            xp = playerApi.recalculateXpForNewScale(xp);
            xpLevel.set(xp);
        }
        //
        // v15
        //
        if (version >= 15) {
            readZooResources(file, resources, ResourceType.ZOO_EGG, true);
        }
        //
        // v16
        //
        if (version >= 16) {
            readZooResources(file, resources, ResourceType.ZOO_EGG_FRAGMENTS, true);
        }
        //
        // v17
        //
        if (version >= 17) {
            readZooResources(file, resources, ResourceType.ZOO_EGG, false);
        }
        //    
        // v18
        //
        if (version >= 18) {
            ResourceType[] types = ResourceType.values();
            int i = file.readInt();
            // Reads records until the -1 marker. A record whose ordinal is beyond the known types
            // is still read completely, keeping the stream aligned, and then dropped.
            for (int n = types.length; i != -1; i = file.readInt()) {
                long res = file.readLong();
                int credit = file.readInt();
                int debit = file.readInt();
                int paidCredit = file.readInt();
                int expenseCount = file.readInt();
                int purchaseCount = file.readInt();
                ResourceType t;
                if (i < n) {
                    t = types[i];
                }
                else {
                    t = null;
                }
                if (t != null) {
                    ResourceStats rs = resources.getStats(t);
                    Resource resource = resources.resources.get(t);
                    // The full long amount replaces the int amounts read by the earlier blocks.
                    resource.set(res);
                    rs.credit = credit;
                    rs.debit = debit;
                    rs.paidCredit = paidCredit;
                    rs.expenseCount = expenseCount;
                    rs.purchaseCount = purchaseCount;
                }
            }
        }
    }
    
    /**
     * Writes the count of resources whose type ordinal lies in the inclusive range from..to, then
     * each one's type and amount as an int. With stats false, the amount written is its high 32
     * bits. Both passes skip entries without a type, so the count matches the entries written. The
     * five statistic arrays follow for the same range.
     */
    void writeZooResources(DataIO file, ZooResources zooResources, ResourceType from, ResourceType to, boolean stats) {
        int fromN = from.ordinal();
        int toN = to.ordinal() + 1;
        Resources resources = zooResources.resources;
        int n = 0;
        //
        for (Resource rs : resources.values) {
            ResourceType t = rs.type.get();
            if (t != null) {
                int i = t.ordinal();
                if (i >= fromN && i < toN) {
                    ++n;
                }
            }
        }
        file.writeShort(n);
        for (Resource rs : resources.values) {
            ResourceType t = rs.type.get();
            if (t != null) {
                int i = t.ordinal();
                if (i >= fromN && i < toN) {
                    file.writeEnum(rs.getType());
                    long amount = rs.getAmount();
                    if (!stats) {
                        // high part of the amount
                        amount = amount >> 32;
                    }
                    file.writeInt((int) amount);
                }
            }
        }
        //
        if (stats) {
            file.writeArray(zooResources.createArray(ResourceStatsField.credit), fromN, toN);
            file.writeArray(zooResources.createArray(ResourceStatsField.debit), fromN, toN);
            file.writeArray(zooResources.createArray(ResourceStatsField.paidCredit), fromN, toN);
            file.writeArray(zooResources.createArray(ResourceStatsField.expenseCount), fromN, toN);
            file.writeArray(zooResources.createArray(ResourceStatsField.purchaseCount), fromN, toN);
        }
    }
    
    /**
     * resources.load reads the entries written by writeZooResources. It is temporarily enabled for
     * this and restored afterwards. from only positions the statistic arrays, whose presence
     * depends on the stored version: credit and debit from v1, the other three from v4.
     */
    void readZooResources(DataIO file, ZooResources zooResources, ResourceType from, boolean stats) {
        int fromN = from.ordinal();
        Resources resources = zooResources.resources;
        boolean f = resources.disabled;
        resources.disabled = false;
        resources.load(file, stats);
        resources.disabled = f;
        if (stats) {
            if (version >= 1) {
                readArray(file, zooResources, fromN, ResourceStatsField.credit);
                readArray(file, zooResources, fromN, ResourceStatsField.debit);
            }
            if (version >= 4) {
                readArray(file, zooResources, fromN, ResourceStatsField.paidCredit);
                readArray(file, zooResources, fromN, ResourceStatsField.expenseCount);
                readArray(file, zooResources, fromN, ResourceStatsField.purchaseCount);
            }
        }
    }
    
    /**
     * The array from createArray is filled by the file from position fromN, then applied back to
     * the statistics.
     */
    void readArray(DataIO file, ZooResources zooResources, int fromN, ResourceStatsField field) {
        int[] array = zooResources.createArray(field);
        file.readArray(array, fromN);
        zooResources.applyArray(field, array);
    }

    /**
     * Copies the first TOKEN.ordinal()+1 values by index and shifts indices from 10 upward down by
     * 8; values in between are dropped. For example, index 12 lands in ranks[4].
     */
    void readOldResourceTypes(DataIO file, int[] ranks) {
        int n = file.readShort();
        for (int i=0; i<n; ++i) {
            int value = file.readInt();
            if (i <= ResourceType.TOKEN.ordinal()) {
                ranks[i] = value;
            }
            else if (i >= 10) {
                ranks[i-8] = value;
            }
        }
    }
    
    public void setAcceptedLicense(long acceptedLicense) {
        this.acceptedLicense = acceptedLicense;
        // Saved immediately so the value persists.
        save();
    }
    
    @Override
    public String getHttpPath() {
        return "/zoo-metrics";
    }

    @Bind(".timeTaskManager")
    public final TimeTaskWrapper timeUpdateTask = new TimeTaskWrapper() {
        @Override
        public void exec() {
            // Visited zoos gain no played time, but the task still reschedules itself.
            if (!zoo.isVisiting()) {
                //
                long delta = (long) (info.playedTimeSaveInterval * 1000.0F);
                totalPlayedTime += delta;
                currentSessionPlayedTime += delta;
                save();
            }
            schedule();
        }
    };

    /**
     * The new-day task's duration: one day in milliseconds.
     */
    public long getResetTaskTotalDuration() {
        // one day
        return 86400000L;
    }
    
    @Override
    public byte getVersion() {
        // Must equal the last version block written by save and read by load.
        return 18;
    }
    
}
