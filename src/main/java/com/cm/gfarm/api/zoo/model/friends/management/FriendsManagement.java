/*
 * Tracks the management tasks a player carries out in other zoos, the daily cap on them, and the
 * rewards they earn. While visiting, afterStart rolls whether the zoo gets tasks, stores them in
 * friendsManagementTasks under a hash of the zoo id, and recreates the waiting ones in
 * zoo.management. Each managementTaskFulfilled event marks the stored task, raises
 * tasksFulfilledToday and adds to pendingRewardResources, plus a final extra reward once the cap
 * is hit. A zooModeChange to visiting moves pending rewards to collected, and
 * addManagementZooRewards pays them out. In the own zoo a durable timer resets the cap, and
 * helping "cleaners" from the player profile produce rewards claimed through a network call.
 */
package com.cm.gfarm.api.zoo.model.friends.management;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerView;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.beauty.BeautyEffectType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.management.ManagementInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;
import com.cm.gfarm.api.zoo.model.tips.Tips;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.FriendInfo;
import com.cm.gfarm.thrift.api.FriendList;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.thrift.api.Profile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprMathEval;
import lorvario.util.xpr.XprVar;

public class FriendsManagement extends ZooAdapter
{
    // data

    public IntMap<FriendManagementTasks> friendsManagementTasks = new IntMap<FriendManagementTasks>();

    // state

    public boolean         isFriendsManagementLocked;
    /**
     * Counter for tasks fulfilled today
     */
    public final MIntHolder      tasksFulfilledToday = new MIntHolder();
    /**
     * Durable timer that runs collectLimitResetRunnable; null means no reset is scheduled, which
     * makes afterStart and zooNewDay reset immediately. Written by save and rebuilt by load.
     */
    public SystemTimeTask  collectLimitsResetTask;
    /**
     * While this timer is pending, checkCleaners returns early, so cleaners and their rewards are
     * re-rolled at most once per nextTaskGenerationDelay.
     */
    public SystemTimeTask ignoreCleanersHelpTask;
    /**
     * Incremented for each fulfilled visited task and zeroed only by addManagementZooRewards and
     * clear.
     */
    public int             visitManagedTaskCount;
    /**
     * Written only by updatePlayerZooStatus, which runs only when not visiting; read during reward
     * selection, including while another zoo is shown.
     */
    public int             playerZooLevel;
    public int             playerZooStatus;

    /**
     * Progress is today's fulfilled count against the daily cap, e.g. 3 of maxManagementTasksDaily
     * 5.
     */
    public final ProgressFloat friendsManagementNormalProgress = new ProgressFloat.Stub()
            {

                @Override
                public float getProgressValue()
                {
                    return tasksFulfilledToday.getInt();
                }

                @Override
                public float getProgressMax()
                {
                    return friendsManagementInfo.maxManagementTasksDaily;
                }
            };

    /**
     * transient resources, that are collected during visit, but not added to player resources until player leaves
     * visiting mode
     */
    public final Resources collectedResources          = new Resources();
    /**
     * Pending resources. Represent sum of resources collected during visit and should be added to collected on leave
     * from the state
     */
    public final Resources pendingRewardResources      = new Resources();
    /**
     * Rewards added when the daily management limit is reached. These rewards are stored separately from the
     * collected resources
     */
    public final Resources finalTaskRewardResources    = new Resources();
    /**
     * Rewards in sum, when assigned from managed by cleaners mechanism
     */
    public final Resources managedByCleanersRewards    = new Resources();

    /**
     * Filled in init; its order decides which types hasResources inspects and which type
     * getFinalRewardResource reports first. Resource types outside this list are ignored by those
     * checks.
     */
    public List<ResourceType>  rewardResourceTypes         = new ArrayList<ResourceType>();
    /**
     * Last type picked by getExtraRewardResourceType; it is removed from the next pick, so two
     * consecutive extra rewards never share a type.
     */
    public ResourceType        prevExtraResourceReward     = null;
    /**
     * NaN until resetCollectLimits sets the default; r < NaN is always false in Java, so no ruby
     * reward can occur before the first reset. Lowered after each ruby win, never below 0.
     */
    float                       currentRubiesProbability    = Float.NaN;
    /**
     * Same scheme as currentRubiesProbability, but for rolls made on behalf of cleaners.
     */
    float                       cleanersRubiesProbability   = Float.NaN;

    // dependencies

    @Bind
    @Autowired
    public LevelLock           levelLock;

    // injects

    @Info
    public FriendsManagementInfo friendsManagementInfo;

    /**
     * Only nextTaskGenerationDelay is read from this shared management config.
     */
    @Info
    public ManagementInfo       managementInfo;

    /**
     * Variables the reward formulas in friendsManagementInfo are evaluated against; their values
     * are set in updatePlayerZooStatus.
     */
    public final XprVar        statusVar                   = new XprVar("status");
    public final XprVar        levelVar                    = new XprVar("level");
    public final XprVar        levelXpRangeVar             = new XprVar("levelXpRange");
    /**
     * Context binding the three variables; XprMathEval is registered on it in init, before any
     * formula is evaluated in calculateManagementRewards.
     */
    public final XprContext    xprContext                  = new XprContext(statusVar, levelVar, levelXpRangeVar);
    /**
     * Cleaner entries from the player profile, trimmed to maxCleanHelpersCount in checkCleaners;
     * its size is the number of reward rolls in calculateManagedByCleanersReward.
     */
    public List<FriendInfo>         cleanersInfo = null;

    /**
     * Closes the social view first, then starts the visit through zoo.visits.
     */
    public void onVisitFriendZoo(String friendZooId)
    {
        getPlayer().views.hide(PlayerView.Social);
        zoo.visits.visitZoo(friendZooId);
    }

    @Override
    public void init()
    {
        super.init();

        // Management unlocks at the configured level; levelLock.isLocked later feeds
        // isFriendsManagementLocked.
        this.levelLock.unlockLevel = friendsManagementInfo.unlockLevel;
        // Insertion order matters: getFinalRewardResource returns the first positive type in this
        // order.
        rewardResourceTypes.add(ResourceType.XP);
        rewardResourceTypes.add(ResourceType.MONEY);
        rewardResourceTypes.add(ResourceType.TOKEN);
        rewardResourceTypes.add(ResourceType.PEARL);
        rewardResourceTypes.add(ResourceType.RUBIES);
        xprContext.register(XprMathEval.class);
    }

    /**
     * Resets per-session reward buckets, counters, ruby probabilities and both timers.
     * managedByCleanersRewards, the stored task map and the cached level and status are left as
     * they are.
     */
    @Override
    public void clear()
    {
        super.clear();

        visitManagedTaskCount = 0;
        collectedResources.reset();
        pendingRewardResources.reset();
        finalTaskRewardResources.reset();
        tasksFulfilledToday.reset();

        currentRubiesProbability = Float.NaN;
        cleanersRubiesProbability = Float.NaN;
        prevExtraResourceReward = null;
        // Pending timers are cancelled and the value returned by cancelSafe replaces each field.
        collectLimitsResetTask = Task.cancelSafe(collectLimitsResetTask);
        ignoreCleanersHelpTask = Task.cancelSafe(ignoreCleanersHelpTask);
    }

    /**
     * The field is nulled before the reset; if resetCollectLimits then returns early because a
     * visit is active, it stays null, so the next own-zoo afterStart or zooNewDay performs the
     * reset.
     */
    final Runnable collectLimitResetRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            collectLimitsResetTask = null;
            resetCollectLimits();
        }
    };

    /**
     * Clearing the field unblocks isCheckCleanersHelpBlocked; checkCleaners then re-rolls and, if
     * cleaners remain, schedules the next timer, forming a repeating cycle.
     */
    final Runnable ignoreCleanersHelpEndRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            ignoreCleanersHelpTask = null;
            checkCleaners();
        }
    };

    /**
     * In a visited zoo this only prepares tasks; in the own zoo it refreshes the status, cleaners
     * and reset timer, then saves.
     */
    @Override
    public void afterStart()
    {
        super.afterStart();

        if (zoo.isVisiting())
        {
            // isFriendsManagementLocked is refreshed only in the own zoo, so here it holds the
            // player's own lock state.
            if (isFriendsManagementLocked || levelLock.isLocked())
            {
                return;
            }
            // add smart tasks
            if (!isManagementFulfillLimitReached())
            {
                // false lets isFriendZooManagementNeeded decide by probability whether a zoo
                // without stored tasks gets any.
                createZooManagementTasks(false);
            }
        }
        else
        {
            // Runs first so the lock flag, cached level and formula variables are current before
            // checkCleaners makes ruby rolls based on playerZooLevel.
            updatePlayerZooStatus();
            checkCleaners();
            // No pending timer means this is the first start or the timer fired during a visit, so
            // reset now; the reset also schedules the next one.
            if (collectLimitsResetTask == null)
            {
                resetCollectLimits();
            }
            save();
        }
    }

    public boolean isCheckCleanersHelpBlocked()
    {
        return ignoreCleanersHelpTask != null && ignoreCleanersHelpTask.isPending();
    }

    private void checkCleaners()
    {
        // Cleaners are handled only in the own zoo, when management is unlocked and no ignore
        // timer is pending.
        if (zoo.isVisiting() || isFriendsManagementLocked || isCheckCleanersHelpBlocked())
        {
            return;
        }
        // check if there are valid cleaners present
        cleanersInfo = getCleanersInfo();
        boolean hasCleaners = cleanersInfo != null && !cleanersInfo.isEmpty();
        if (hasCleaners)
        {
            int cleanersCount = cleanersInfo.size();
            if (cleanersCount > friendsManagementInfo.maxCleanHelpersCount)
            {
                // Keeps only the first entries, e.g. 15 cleaners with a maximum of 10 leave
                // entries 0 to 9 and therefore 10 reward rolls.
                cleanersInfo.subList(friendsManagementInfo.maxCleanHelpersCount, cleanersCount).clear();
            }
            // Rewards are rolled before the ignore timer is started, so they stay fixed until the
            // timer ends; the event then announces them.
            calculateManagedByCleanersReward();
            scheduleIgnoreCleanersHelpTask();
            fireEvent(ZooEventType.friendsManagementCleanersAvailable, this);
        }
        else
        {
            // With no cleaners there is nothing to claim, so earlier cleaner rewards are dropped.
            managedByCleanersRewards.reset();
        }
    }

    private void updatePlayerZooStatus()
    {
        playerZooLevel = zoo.metrics.getLevelValue();
        playerZooStatus = zoo.status.getStatusValue();
        isFriendsManagementLocked = levelLock.isLocked();
        levelVar.setInt(playerZooLevel);
        statusVar.setInt(playerZooStatus);
        // levelXpRange comes from the zoo, unlike the other two variables, which come from metrics
        // and status.
        levelXpRangeVar.setInt(zoo.getLevelXpRange());
    }

    /**
     * Check for any of the sources of rewards
     * 
     * @return {@code true} if either collected or final resources are present
     */
    public boolean hasManagementZooRewards()
    {
        return hasCollectedRewards() || hasFinalTaskRewards();
    }

    public boolean hasCollectedRewards()
    {
        return hasResources(collectedResources);
    }

    private boolean hasPendingRewards()
    {
        return hasResources(pendingRewardResources);
    }

    public boolean hasFinalTaskRewards()
    {
        return hasResources(finalTaskRewardResources);
    }

    public boolean hasManagedByCleanersRewards()
    {
        return hasResources(managedByCleanersRewards);
    }

    /**
     * True when any type in rewardResourceTypes has a positive amount; other types, zero or
     * negative amounts count as empty.
     */
    private boolean hasResources(Resources res)
    {
        for (int i = 0; i < rewardResourceTypes.size(); i++)
        {
            if (res.getAmount(rewardResourceTypes.get(i)) > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Fires the reward event, then moves collected and final rewards into the player's resources
     * and zeroes each bucket. Pending rewards are not included; they must reach collectedResources
     * through addPendingRewards first.
     */
    public void addManagementZooRewards()
    {
        fireEvent(ZooEventType.friendsManagementReward, this);
        if (hasCollectedRewards())
        {
            resources.add(IncomeType.friendsManagament, this, collectedResources);
            collectedResources.reset();
        }

        if (hasFinalTaskRewards())
        {
            resources.add(IncomeType.friendsManagament, this, finalTaskRewardResources);
            finalTaskRewardResources.reset();
            // The claim event fires only when a final reward was actually paid.
            fireEvent(ZooEventType.friendsManagementFinalRewardClaimed, this);
        }
        // reset extra rewards counter
        visitManagedTaskCount = 0;
        save();
    }

    public void addCleanersZooRewards()
    {
        final Player p = model.player;
        // Returns without contacting the server when any of the three socialization checks reports
        // true.
        if (p.socialization.checkNoNetwork(true) || p.socialization.checkMaintenance(true) || p.socialization.checkOfflineMode(true))
        {
            return;
        }
        // Rewards are credited only inside the callback, so until it runs managedByCleanersRewards
        // keeps its amounts for another attempt.
        ZooNetCallback<Void> callback = new ZooNetCallback<Void>()
        {
            @Override
            public void call(Void resp)
            {
                resources.add(IncomeType.friendsManagament, this, managedByCleanersRewards);
                managedByCleanersRewards.reset();
                // clear cleaners info and wait for next check
                cleanersInfo.clear();
                save();
            }

        };
        getPlayer().zooNetAdapter.emptyZooCleaners(callback);
    }

    /**
     * Looks up the task list stored for the zoo being shown; in the own zoo the key is 0.
     */
    public FriendManagementTasks getCurrentZooManagementTasks()
    {
        int hash = calculateZooHash();
        // return the hit on specified hash or null
        return friendsManagementTasks.get(hash);
    }

    /**
     * Reuses a stored list, so revisiting a zoo before the next limit reset restores the same
     * tasks. A new list is built only after a successful probability roll or when force is true.
     */
    public void createZooManagementTasks(boolean force)
    {
        // check if there are some already created tasks for the zoo
        FriendManagementTasks tasks = getCurrentZooManagementTasks();

        if (tasks == null)
        {
            // create new
            if (!isFriendZooManagementNeeded() && !force)
            {
                return;
            }
            // The new list is stored and saved before any task is recreated, so later fulfilment
            // can be recorded against it.
            tasks = createNewZooManagementTasks();
            int hash = calculateZooHash();
            friendsManagementTasks.put(hash, tasks);
            save();
        }

        // actualize tasks, determine, how much tasks can be created

        int taskLimit = friendsManagementInfo.maxManagementTasksDaily - tasksFulfilledToday.getInt();
        // take the lesser value to prevent extra tasks creation
        int creationCount = Math.min(tasks.tasks.size, taskLimit);

        // The scan is capped by the tasks left today: with daily max 5 and 3 fulfilled, only
        // entries 0 and 1 are considered. Fulfilled entries inside that window are skipped but
        // still use up the window, and a cap of zero or less creates nothing.
        for (int i = 0; i < creationCount; i++)
        {
            FriendsManagementTask task = tasks.tasks.get(i);
            // recreate task from all stored values
            // filter out not fulfilled tasks only
            if (task.taskState != ManagementTaskState.waiting)
            {
                // Only waiting tasks are recreated; fulfilled ones stay recorded in the list.
                continue;
            }
            Unit u = null;
            switch (task.manageableObjectType)
            {
                // Only building tasks are recreated; a building id that no longer resolves is
                // skipped.
                case BUILDING:
                    int buildingId = task.unitId;
                    Building b = zoo.buildings.findBuilding(buildingId);
                    if (b == null)
                    {
                        continue;
                    }
                    u = b.getUnit();
                    break;
                default:
            }
            if (u != null)
            {
                // The live task is created in the zoo's management; fulfilling it raises
                // managementTaskFulfilled, which onZooEvent handles.
                zoo.management.createManagementTask(u, task.taskType);
            }

        }
    }

    /**
     * Friend zoos use their own probability; e.g. a probability of 0.3 with r = 0.25 returns true,
     * and with r = 0.4 returns false.
     */
    private boolean isFriendZooManagementNeeded()
    {
        float probability = zoo.visits.isFriendZoo() ? friendsManagementInfo.managementFriendTaskProbability
                                                    : friendsManagementInfo.managementTaskProbability;

        float r = randomizer.randomFloat();
        return r < probability;
    }

    private FriendManagementTasks createNewZooManagementTasks()
    {
        FriendManagementTasks res = new FriendManagementTasks();

        int[] limit = null;
        // read task count limits with friends priority
        limit = zoo.visits.isFriendZoo() ? friendsManagementInfo.maxManagementTasksPerFriendsZoo
                                        : friendsManagementInfo.maxManagementTasksPerVisitedZoo;
        // The task count is drawn from the configured array, chosen by whether the visited zoo
        // belongs to a friend.
        int tasksCount = randomizer.randomInt(limit, true);

        Unit u;
        ManagementTaskType taskType;
        FriendsManagementTask task;
        // Stops early once management offers no further unit or task type, so the list can be
        // shorter than tasksCount.
        for (int i = 0; i < tasksCount; i++)
        {
            u = zoo.management.getNextManagementTaskUnit();
            if (u == null)
            {
                break;
            }
            taskType = zoo.management.getNextManagementTaskType(u);
            if (taskType == null)
            {
                break;
            }
            task = new FriendsManagementTask();
            task.taskType = taskType;
            task.taskState = ManagementTaskState.waiting;

            // actualize task data, which will be persistent
            Building b = u.find(Building.class);

            // Tasks on non-building units keep manageableObjectType and unitId as
            // FriendsManagementTask sets them, so createZooManagementTasks does not recreate them.
            if (b != null)
            {
                task.manageableObjectType = ObjType.BUILDING;
                task.unitId = b.buildingId;
            }
            res.tasks.add(task);
        }

        return res;
    }

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType eventType)
    {
        switch (eventType)
        {
        // Only tasks fulfilled while visiting count toward friends management.
        case managementTaskFulfilled:
            if (zoo.isVisiting())
            {
                completeVisitedManagementTask((ManagementTask) event.getPayload());
            }
            break;
        // The reset runs here only when no timer is pending; otherwise the timer performs it.
        case zooNewDay:
            if (!zoo.isVisiting())
            {
                // reset manage counters
                if (collectLimitsResetTask == null)
                {
                    resetCollectLimits();
                }
            }
            break;
        // Claiming a status or level refreshes the cached values and formula variables, but only
        // in the own zoo.
        case statusClaimed:
        case playerLevelUpClaimed:
            if (!zoo.isVisiting())
            {
                updatePlayerZooStatus();
            }
            break;
        case zooModeChange:
            ZooMode mode = ((ZooMode) event.getPayload());
            // When the new mode is visiting, pending rewards from earlier tasks move to
            // collectedResources, which fires the fulfilment and limit events.
            if (zoo.isVisiting() && ZooMode.visiting == mode)
            {
                // move pending rewards to collected ones
                addPendingRewards();
            }
            break;
        case playerProfileFetched:
            // checkCleaners is deferred with runNextTime instead of running during event dispatch.
            zoo.runNextTime(new Runnable()
            {

                @Override
                public void run()
                {
                    checkCleaners();
                }
            });
            break;
        default:
        }

    }

    /**
     * The counter is raised before the rewards are calculated because calculateManagementRewards
     * tests the limit with the new count: with a daily max of 5, the fifth task earns the final
     * reward itself.
     */
    private void completeVisitedManagementTask(ManagementTask task)
    {
        zoo.visits.manageVisitedZoo();
        markManagementTaskAsFulfilled(task);
        tasksFulfilledToday.setInt(tasksFulfilledToday.getInt() + 1);
        calculateManagementRewards();
        visitManagedTaskCount++;
        save();
    }

    /**
     * Same accounting without marking a stored task, and pending rewards are moved to collected at
     * once.
     */
    public void debugIncrementTasksFulfilled()
    {
        tasksFulfilledToday.setInt(tasksFulfilledToday.getInt() + 1);
        calculateManagementRewards();
        visitManagedTaskCount++;
        addPendingRewards();
        save();
    }

    /**
     * Matches the first stored task whose unitId equals the unit's building id; for a non-building
     * unit the id is -1.
     */
    private void markManagementTaskAsFulfilled(ManagementTask task)
    {
        int hash = calculateZooHash();
        FriendManagementTasks tasks = friendsManagementTasks.get(hash);
        int buildingId = -1;
        // find the task in tasks set
        if (tasks == null)
        {
            return;
        }
        Building b = task.getUnit().find(Building.class);

        if (b != null)
        {
            buildingId = b.buildingId;
        }
        for (int i = 0; i < tasks.tasks.size; i++)
        {
            FriendsManagementTask extractedTask = tasks.tasks.get(i);
            if (extractedTask.unitId == buildingId)
            {
                extractedTask.taskState = ManagementTaskState.fulfilled;
                // task found, break the loop
                break;
            }
        }
    }

    /**
     * Each task adds a regular reward to pending. Once the cap is reached, it also picks an extra
     * type and adds its formula value, floored, to finalTaskRewardResources.
     */
    private void calculateManagementRewards()
    {
        // add informal resources
        pendingRewardResources.add(getFriendManagementReward(RewardOrigin.VISITING_MANAGE));
        // calculate final reward resource
        if (isManagementFulfillLimitReached())
        {
            // Retries with a new type while the final bucket is still empty, up to three picks.
            // E.g. an XP formula flooring to 0 leads to a second pick such as MONEY worth 120,
            // which ends the loop. An unclaimed earlier final reward ends it after the first pick.
            int count = 0;
            do {
                ResourceType rt = getExtraRewardResourceType();
                count++;
                switch (rt)
                {
                case XP:
                    finalTaskRewardResources.add(ResourceType.XP, xprContext.evalIntRoundFloor(friendsManagementInfo.xpRewardFormula));
                    break;
                case TOKEN:
                    finalTaskRewardResources.add(ResourceType.TOKEN, xprContext.evalIntRoundFloor(friendsManagementInfo.tokenRewardFormula));
                    break;
                case PEARL:
                    finalTaskRewardResources.add(ResourceType.PEARL, xprContext.evalIntRoundFloor(friendsManagementInfo.pearlRewardFormula));
                    break;
                case RUBIES:
                    finalTaskRewardResources.add(ResourceType.RUBIES, xprContext.evalIntRoundFloor(friendsManagementInfo.rubiesRewardFormula));
                    break;
                case MONEY:
                    finalTaskRewardResources.add(ResourceType.MONEY, xprContext.evalIntRoundFloor(friendsManagementInfo.moneyRewardFormula));
                    break;
                // Types with no case add nothing and only use up an attempt.
                default:
                    break;

                }
            }  while (!hasFinalTaskRewards() && count < 3);

        }
        save();
    }

    /**
     * Does nothing and fires no event when nothing is pending; otherwise it transfers, fires the
     * fulfilment event, fires the limit event when the cap is reached, and saves.
     */
    private void addPendingRewards()
    {
        if (!hasPendingRewards())
        {
            return;
        }

        // actualize resources and reset pending
        collectedResources.add(pendingRewardResources);
        pendingRewardResources.reset();

        fireEvent(ZooEventType.friendsManagementTaskFulfilled, this);
        if (isManagementFulfillLimitReached())
        {
            fireEvent(ZooEventType.friendsManagementLimitReached, this);
        }
        // save intermediate resources
        save();
    }

    /**
     * @return the prevExtraResourceReward
     */
    private ResourceType getExtraRewardResourceType()
    {
        // exclude previous type
        List<ResourceType> tmp = new ArrayList<ResourceType>(rewardResourceTypes);
        // Removing a null previous type leaves the list unchanged.
        tmp.remove(prevExtraResourceReward);
        // if there is not unlocked level or status, exclude specified premium resources
        if (playerZooLevel < friendsManagementInfo.extraRewardRubiesUnlockLevel)
        {
            // Rubies and pearls become extra rewards only after the configured level and status.
            tmp.remove(ResourceType.RUBIES);
        }
        if (playerZooStatus < friendsManagementInfo.extraRewardPearlUnlockStatus)
        {
            tmp.remove(ResourceType.PEARL);
        }
        // Five types minus at most three distinct removals always leaves at least two candidates.
        prevExtraResourceReward = randomizer.randomElement(tmp);
        return prevExtraResourceReward;
    }

    /**
     * Hands the task manager the next aligned reset time together with the interval length.
     */
    void scheduleCollectLimitResetTask()
    {

        long start = getResetTaskTime();
        long duration = getResetTaskTotalDuration();
        collectLimitsResetTask = systemTimeTaskManagerDurable.add(collectLimitResetRunnable, duration, start);
        save();
    }

    void scheduleIgnoreCleanersHelpTask()
    {
        // The delay is multiplied by 1000 into the millisecond units used by the other durations,
        // and the timer starts from now.
        long duration = managementInfo.nextTaskGenerationDelay * 1000l;
        // next task generation delay 
        ignoreCleanersHelpTask = systemTimeTaskManagerDurable.add(ignoreCleanersHelpEndRunnable, duration, systime() + duration);
        save();
    }

    /**
     * Aligns to updateHour:updateMinute today, then steps forward by updateInterval minutes until
     * it is not in the past. E.g. a 04:00 base with 720 minutes at 10:00 gives 16:00 today; with
     * 1440 it gives 04:00 tomorrow.
     */
    private long getResetTaskTime()
    {
        long systime = systime();
        // finish is the very next update time
        Calendar c = zooApi.getCalendar();
        c.setTimeInMillis(systime);
        long time;
        c.set(Calendar.HOUR_OF_DAY, friendsManagementInfo.updateHour);
        c.set(Calendar.MINUTE, friendsManagementInfo.updateMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        time = c.getTimeInMillis();

        while (time < systime)
        {
            c.add(Calendar.MINUTE, friendsManagementInfo.updateInterval);
            time = c.getTimeInMillis();

        }

        return c.getTimeInMillis();
    }

    private long getResetTaskTotalDuration()
    {
        // Minutes to milliseconds, e.g. 1440 gives 86,400,000.
        return friendsManagementInfo.updateInterval * 60 * 1000;
    }

    /**
     * Skipped while visiting. Otherwise it drops every stored per-zoo task list, restores the
     * default ruby probabilities, zeroes today's count and schedules the next reset.
     */
    private void resetCollectLimits()
    {
        if (zoo.isVisiting())
        {
            return;
        }

        friendsManagementTasks.clear();
        currentRubiesProbability = friendsManagementInfo.defaultRubiesProbability;
        cleanersRubiesProbability = friendsManagementInfo.defaultCleanersRubiesProbability;
        tasksFulfilledToday.setInt(0);
        scheduleCollectLimitResetTask();
        fireEvent(ZooEventType.friendsManagementLimitReset, this);
        save();
    }

    public boolean isManagementFulfillLimitReached()
    {
        // Uses >= so a count above the maximum still counts as reached.
        return tasksFulfilledToday.getInt() >= friendsManagementInfo.maxManagementTasksDaily;
    }

    /**
     * The visited zoo id's String.hashCode is the map key; outside a visit it is 0.
     */
    private int calculateZooHash()
    {
        int hash = 0;
        if (zoo.isVisiting())
        {
            hash = zoo.visits.visitZooInfo.getZooId().hashCode();
        }
        return hash;
    }

    /**
     * Gives either a ruby reward, whose chance falls with each win, or money plus XP built from
     * tip rolls.
     */
    public Resources getFriendManagementReward(RewardOrigin origin)
    {
        Resources res = new Resources();
        // have reward been generated
        if (isRubyReward(origin))
        {

            switch (origin)
            {
            case VISITING_MANAGE:
                // decrease probability
                this.currentRubiesProbability -= friendsManagementInfo.rubiesProbabilityDecreaseStep;
                // round to zero
                if (currentRubiesProbability < 0f)
                {
                    this.currentRubiesProbability = 0;
                }
                res.add(ResourceType.RUBIES, friendsManagementInfo.rubiesRewardAmount);
                // add rubies
                break;
            case CLEANERS_HELP:
                cleanersRubiesProbability -= friendsManagementInfo.rubiesCleanersProbabilityDecreaseStep;
                // round to zero
                if (cleanersRubiesProbability < 0f)
                {
                    cleanersRubiesProbability = 0;
                }
                res.add(ResourceType.RUBIES, friendsManagementInfo.rubiesCleanersRewardAmount);
                break;
            }
        }
        else
        {
            // add money and xp rewards, calculated as sum of tips, recorded by specified counter
            Tips tips = zoo.tips;

            final int tipsAmount;
            int sum = 0;
            // Sums one tip roll per guideSuccessTipCount, e.g. three rolls of 10, 12 and 8 give 30
            // before the beauty modifier.
            for (int i = 0; i < zoo.visitorGuide.info.guideSuccessTipCount; i++)
            {
                sum += tips.generateRandomTipsAmount();
            }

            // apply current beauty level
            tipsAmount = zoo.beauty.modifyAmount(sum, BeautyEffectType.GUIDANCE_REWARD);

            int xp = Math.round(tipsAmount * zooInfo.guideXpPercent);
            // at least one point of experiense should be aqquired
            xp = Math.max(1, xp);
            res.add(ResourceType.MONEY, tipsAmount);
            res.add(ResourceType.XP, xp);
        }

        return res;
    }

    /**
     * Below rubiesRewardUnlockLevel never rubies; otherwise a random float is compared with the
     * origin's current probability, and a NaN probability always yields false.
     */
    private boolean isRubyReward(RewardOrigin origin)
    {
        // check for minimum level unlocked 
        if (playerZooLevel < friendsManagementInfo.rubiesRewardUnlockLevel)
        {
            return false;
        }
        // check for ruby probability
        float probability = origin == RewardOrigin.VISITING_MANAGE ? currentRubiesProbability : cleanersRubiesProbability;
        float r = zoo.unitManager.getRandomizer().randomFloat();
        return r < probability ? true : false;
    }

    /**
     * Field order must match load exactly; cleaner rewards and cached level and status are not
     * written.
     */
    @Override
    public void save(DataIO dio)
    {
        collectedResources.save(dio, true);
        pendingRewardResources.save(dio, true);
        dio.writeHolder(tasksFulfilledToday);
        dio.writeTaskTime(collectLimitsResetTask);
        // The map is written as a short count, then for each zoo its key, a short task count and
        // each task's type, state, object type and unit id.
        dio.writeShort(friendsManagementTasks.size);
        FriendManagementTasks managementTasks;
        for (IntMap.Entry<FriendManagementTasks> entry : friendsManagementTasks)
        {
            dio.writeInt(entry.key);
            managementTasks = entry.value;
            dio.writeShort(managementTasks.tasks.size);
            for (int i = 0; i < entry.value.tasks.size; i++)
            {
                FriendsManagementTask fmt = entry.value.tasks.get(i);
                dio.writeEnum(fmt.taskType);
                dio.writeEnum(fmt.taskState);
                dio.writeEnum(fmt.manageableObjectType);
                dio.writeInt(fmt.unitId);
            }
        }
        dio.writeInt(visitManagedTaskCount);
        finalTaskRewardResources.save(dio, true);
        dio.writeFloat(currentRubiesProbability);
        dio.writeEnum(prevExtraResourceReward);
        dio.writeFloat(cleanersRubiesProbability);
        dio.writeTaskTime(ignoreCleanersHelpTask);
    }

    @Override
    public void load(DataIO dio)
    {
        // In a visited zoo nothing is read and the in-memory state is kept.
        if (zoo.isVisiting())
        {
            return;
        }

        collectedResources.load(dio, true);
        pendingRewardResources.load(dio, true);
        dio.readHolder(tasksFulfilledToday);
        // collect limit reset time
        long time = getResetTaskTime();
        long duration = getResetTaskTotalDuration();
        // The freshly computed next reset time and interval are given alongside the stored timer
        // data when the timer is rebuilt.
        collectLimitsResetTask = dio.readTaskTime(systemTimeTaskManagerDurable, collectLimitResetRunnable, duration, time);

        if (collectLimitsResetTask != null && collectLimitsResetTask.isPaused())
        {
            // A restored timer found paused is resumed so the reset still happens.
            collectLimitsResetTask.resume();
        }

        FriendManagementTasks managementTasks;
        int count = dio.readShort();
        // Cleared first so only the loaded entries remain.
        friendsManagementTasks.clear();
        for (int i = 0; i < count; i++)
        {
            int key = dio.readInt();
            int taskCount = dio.readShort();
            managementTasks = new FriendManagementTasks();
            for (int j = 0; j < taskCount; j++)
            {
                FriendsManagementTask fmt = new FriendsManagementTask();
                fmt.taskType = dio.readEnumSafe(ManagementTaskType.class);
                fmt.taskState = dio.readEnumSafe(ManagementTaskState.class);
                fmt.manageableObjectType = dio.readEnumSafe(ObjType.class);
                fmt.unitId = dio.readInt();
                managementTasks.tasks.add(fmt);

            }
            friendsManagementTasks.put(key, managementTasks);
        }
        visitManagedTaskCount = dio.readInt();
        finalTaskRewardResources.load(dio, true);

        currentRubiesProbability = dio.readFloat();
        prevExtraResourceReward = dio.readEnum(ResourceType.class);
        cleanersRubiesProbability = dio.readFloat();

        // The ignore-cleaners timer is read only from data of version 2 or later, matching
        // getVersion; otherwise the field keeps its value.
        if (version >= 2)
        {
            long delay = managementInfo.nextTaskGenerationDelay * 1000l;
            ignoreCleanersHelpTask = dio.readTaskTime(systemTimeTaskManagerDurable, ignoreCleanersHelpEndRunnable, delay, delay);
        }

    }

    @Override
    public byte getVersion()
    {
        // Raising this value requires a matching version check in load for any newly appended
        // fields.
        return 2;
    }

    /**
     * Selects which ruby probability, decrease step and amount getFriendManagementReward uses.
     */
    enum RewardOrigin
    {
        VISITING_MANAGE, CLEANERS_HELP
    }

    /**
     * Replaces a pending reset timer with a short one; does nothing when none is pending.
     */
    public void debugResetSpeedUp()
    {
        if (collectLimitsResetTask != null && collectLimitsResetTask.isPending())
        {
            collectLimitsResetTask = Task.cancelSafe(collectLimitsResetTask);
            collectLimitsResetTask = model.systemTimeTaskManagerDurable.add(collectLimitResetRunnable, 10000, systime() + 10000);
            save();
        }
    }

    /**
     * Same shortening for the ignore-cleaners timer.
     */
    public void debugSpeedUpIgnoreCleanersHelp()
    {

        if (ignoreCleanersHelpTask != null && ignoreCleanersHelpTask.isPending())
        {
            ignoreCleanersHelpTask = Task.cancelSafe(ignoreCleanersHelpTask);
            ignoreCleanersHelpTask = model.systemTimeTaskManagerDurable.add(ignoreCleanersHelpEndRunnable, 10000, systime() + 10000);
            save();
        }
    }

    /**
     * Returns null when the player, profile, cleaner list or its friends are missing;
     * checkCleaners treats null like an empty list.
     */
    private List<FriendInfo> getCleanersInfo()
    {
        if (zoo.player == null)
        {
            return null;
        }
        Profile profile = zoo.player.profile;
        if (profile == null)
        {
            return null;
        }
        FriendList inf = profile.getZooCleaners();
        if (inf == null)
        {
            return null;
        }
        else
        {
            List<FriendInfo> res = inf.getFriends();
            if (res != null)
            {
                return res;
            }
        }
        return null;
    }

    /**
     * Builds 15 fake cleaner entries; on desktop it first seeds one ruby when no cleaner reward is
     * positive.
     */
    public List<FriendInfo> getDebugCleaners()
    {
        if (GdxHelper.isDesktop() && !managedByCleanersRewards.isAnyPositiveValue())
        {
            managedByCleanersRewards.add(ResourceType.RUBIES, 1);
        }
        List<FriendInfo> res = new ArrayList<FriendInfo>();
        FriendInfo info;
        for (int i = 0; i < 15; i++)
        {
            info = new FriendInfo();
            info.setZooId("Cleaner " + i);
            info.setZooName("Name" + i);
            info.setFriendshipState(FriendshipState.MUTUALLY_ACCEPTED);
            info.setZooLikeCount(model.getRandomizer().randomInt(10, 50));
            info.setAvatarId(AvatarId.ANIMAL2);
            info.setZooLevel(model.getRandomizer().randomInt(5, 50));
            res.add(info);
        }
        return res;
    }

    /**
     * One roll per cleaner; each ruby win lowers cleanersRubiesProbability, so cleaners later in
     * the list are less likely to yield rubies.
     */
    private void calculateManagedByCleanersReward()
    {
        managedByCleanersRewards.reset();
        for (int i = 0; i < cleanersInfo.size(); i++)
        {
            Resources res = getFriendManagementReward(RewardOrigin.CLEANERS_HELP);
            managedByCleanersRewards.add(res);
        }
        save();
    }

    /**
     * Returns the first positive type in rewardResourceTypes order, e.g. XP when both XP and TOKEN
     * are present, or null when none is.
     */
    public Resource getFinalRewardResource()
    {
        for (int i = 0; i < rewardResourceTypes.size(); i++)
        {
            if (finalTaskRewardResources.getAmount(rewardResourceTypes.get(i)) > 0)
            {
                return finalTaskRewardResources.get(rewardResourceTypes.get(i));
            }
        }
        return null;

    }

    /**
     * Task list of one zoo, stored under that zoo's hash in friendsManagementTasks.
     */
    public static class FriendManagementTasks
    {
        public final Array<FriendsManagementTask> tasks = new Array<FriendsManagementTask>(8);
    }
}
