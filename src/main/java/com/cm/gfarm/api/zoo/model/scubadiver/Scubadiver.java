/*
 * Runs the scuba diver feature of a zoo as a four-state cycle held in state. Missions are
 * generated, then one is selected and paid for, then it runs on a system-time scheduler, and then
 * its reward is claimed. Missions are first generated on unlock, and each generation schedules the
 * next on a system-time task aligned to the local unlock time. Taps on the scuba pool building go
 * through call, which fires the event matching the current state. Each state change updates the
 * building's bubbles, and save and load persist the state, the missions and both timers in one
 * fixed field order.
 */
package com.cm.gfarm.api.zoo.model.scubadiver;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.unlocks.Unlock;

import java.util.Calendar;
import java.util.TimeZone;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Acts as the tap handler of the scuba pool building, registered in start; call receives the
 * tapped object and whether the tap was a hold.
 */
public class Scubadiver extends ZooAdapter implements Callable.CRP2<Boolean, Obj, Boolean> {
    /**
     * Used to wrap a computed generation hour past midnight onto the next day.
     */
    static final int HOURS_IN_DAY = 24;
    
    /**
     * Found in start; when it is null, taps are refused and every bubble update is skipped.
     */
    public Building scubaPoolBuilding;

    /**
     * Starts in missionGeneration, which together with a null nextMissionGenerationTask means the
     * feature is still locked.
     */
    public final Holder<ScubadiverState> state = Holder.Impl.create(ScubadiverState.missionGeneration);

    // available missions
    @Info
    public InfoSet<ScubadiverMissionTaskInfo> missionTasks;
    // 0 or 1 mission started
    public String currentMissionId;

    /**
     * Pending system-time task that regenerates missions; its runnable sets it to null when it
     * fires, and claimMissionReward treats null as generation already being due.
     */
    public SystemTimeTask nextMissionGenerationTask;
    
    /**
     * Local hour and minute, in the zoo's profit-reset time zone, at which the feature was
     * unlocked; together with the minute they anchor every later generation time.
     */
    public int scubadiverUnlockTimeHour;
    public int scubadiverUnlockTimeMinute;
    
    // whether the player has seen the newly generated missions
    
    public MBooleanHolder newMissionsSeenByPlayer = new MBooleanHolder(false);

    // scubadiver info
    @Info
    public ScubadiverInfo scubadiverInfo;

    // scubadiver levels profit info
    @Info
    public InfoSet<ScubadiverLevelsProfitInfo> scubadiverLevelsProfit;
    
    /**
     * One mission per mission task info, keyed by the task id and built in init; generation and
     * load fill these objects in place.
     */
    public final RegistryMap<ScubadiverMission, String> scubadiverMissions = RegistryMapImpl.createMap();
    
    @Autowired
    public VisitorApi visitorApi;

    /**
     * Single pending delayed bubble update; scheduling a new one cancels the previous one, so only
     * the latest state's bubble is applied.
     */
    TimeTask missionTask = null;
    @Override
    public void init() {
        super.init();
        
        for (ScubadiverMissionTaskInfo missionTaskInfo : missionTasks) {
            ScubadiverMission mission = new ScubadiverMission();
            mission.setId(missionTaskInfo.getId());
            mission.scubadiver = this;
            scubadiverMissions.add(mission);
        }
    }
    
    @Override
    public void clear() {
        super.clear();
        
        // Cancels the pending bubble update and both timers, and returns every field to the locked
        // initial state.
        clearMissionTask();
        state.set(ScubadiverState.missionGeneration);
        scubaPoolBuilding = null;
        currentMissionId = null;
        scubadiverUnlockTimeHour = 0;
        scubadiverUnlockTimeMinute = 0;
        newMissionsSeenByPlayer.setBoolean(false);
        nextMissionGenerationTask =  Task.cancelSafe(nextMissionGenerationTask);
        missionAccomplishScheduler.cancel();
    }
    
    @Override
    public void start() {
        super.start();
        // Registers this object as the pool's tap handler so taps reach call, then restores the
        // bubbles for the loaded state without animation.
        scubaPoolBuilding = zoo.buildings.findBuilding(BuildingType.SCUBA_POOL);
        if (scubaPoolBuilding != null) {
            scubaPoolBuilding.getObj().tapHandler = this;
        }
        
        updateDiverVisitor(false);
    }
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType commandType) {
        // Only a passivated unlock whose info id equals the configured tutorial step id unlocks
        // the feature; every other event is ignored.
        switch (commandType) {
            case unlockPassivated:
                Unlock unlock = (Unlock) event.getPayload();
                if (scubadiverInfo.scubadiverTutorialStepId.equals(unlock.info.getId())) {
                    unlockScubadiverFunctionality();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Times the running mission; it is started in startScubadiverMission with the mission duration
     * and restored in load.
     */
    @Bind(".systemTimeTaskManager")
    public final SystemTimeScheduler missionAccomplishScheduler = new SystemTimeScheduler() {
        
        @Override
        public void exec() {
            // do not finish mission during the visit
            if (Scubadiver.this.zoo.isVisiting()) {
                return;
            }
            
            // The event is fired before the state moves to missionReward, then the reward bubble
            // is scheduled with animation and the new state is persisted.
            Scubadiver.this.fireEvent(ZooEventType.scubadiverMissionExecutionAccomplish, Scubadiver.this);
            
            // mission has been accomplished, show bubble above the building asking to claim the reward
            Scubadiver.this.state.set(ScubadiverState.missionReward);
            Scubadiver.this.updateDiverVisitor(true);
            
            Scubadiver.this.save();

        }
    };

    @Override
    public Boolean call(Obj actionTarget, Boolean hold) {
        // Only a tap that is not a hold, on an unlocked scuba pool, is handled and reported as
        // consumed by returning true; anything else returns false.
        if (!hold) {
            if (scubaPoolBuilding != null && !scubaPoolBuilding.isLocked()) {
                userInteration();
                return true;
            }
        }
        
        return false;
    }
    
    private void userInteration() {
        // Maps the current state to the popup event to fire; in missionReward it also removes the
        // reward bubble from the building.
        switch (state.get()) {
        // if missionGeneration and there is no nextMissionGeneration task it means scuba is locked
            case missionGeneration:
                if (nextMissionGenerationTask == null) {
                    unlockScubadiverFunctionality();
                    break;
                }
                fireEvent(ZooEventType.scubadiverMissionInfo, this);
                break;
            case missionSelection:
                fireEvent(ZooEventType.scubadiverMissionSelection, this);
                break;
            case missionExecution:
                fireEvent(ZooEventType.scubadiverMissionInfo, this);
                break;
            case missionReward:
                fireEvent(ZooEventType.scubadiverMissionReward, this);
                if (scubaPoolBuilding != null){
                    Bubble.removeSafe(null, scubaPoolBuilding);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The unlock time is saved first because generation computes its next reset time from it.
     */
    private void unlockScubadiverFunctionality() {
        saveScubadiverUnlockTime();
        generateScubadiverMission(false);
        fireEvent(ZooEventType.scubadiverUnlocked, this);
    }
    
    public VisitorInfo getVisitorInfo() {
        return visitorApi.visitors.getById(scubadiverInfo.scubadiverVisitorId);
    }
    
    /**
     * Ignored outside missionSelection; missionIndex is a position in missionTasks, and the price
     * is deducted before the timer starts and the state changes.
     */
    public void startScubadiverMission(int missionIndex) {
        if (state.isNot(ScubadiverState.missionSelection)) {
            return;
        }
        
        ScubadiverMission scubadiverMission = getMissionId(missionIndex);
        
        // deduct the price
        scubadiverMission.missionPrice.sub(ExpenseType.scubadiverMission, scubadiverMission);
        // schedule mission task
        missionAccomplishScheduler.scheduleAfter(scubadiverMission.duration);
        
        // save current mission id to show appropriate message in the info popup
        currentMissionId = scubadiverMission.getId();

        fireEvent(ZooEventType.scubadiverMissionExecutionStart, this);
        
        state.set(ScubadiverState.missionExecution);
        updateDiverVisitor(true);
        save();
    }
    
    /**
     * Works only in missionReward with a current mission; it pays the rewards, clears every
     * mission, then either regenerates at once or waits in missionGeneration.
     */
    public void claimMissionReward() {
        if (state.isNot(ScubadiverState.missionReward)) {
            return;
        }
        
        if (currentMissionId == null) {
            return;
        }
        
        // add rewards to the player
        resources.add(IncomeType.scubadiverMissionReward, this, scubadiverMissions.getByKey(currentMissionId).rewardResources);
        // reset current mission id
        currentMissionId = null;
        // reset missions
        for (ScubadiverMission mission : scubadiverMissions) {
            mission.clearMission();
        }

        // if the generation time has already passed, start mission selection instantly
        if (nextMissionGenerationTask == null) {
            // afterClaim true lets generation pass its missionReward guard, since the state is
            // still missionReward here; generation then skips its own bubble update, so the next
            // line does it.
            generateScubadiverMission(true);
            updateDiverVisitor(false);
        }
        else {
            // The generation task is still pending, so the diver waits and shows its countdown
            // bubble.
            state.set(ScubadiverState.missionGeneration);
            updateDiverVisitor(true);
        }
        
        save();
    }
    
    /**
     * Sets the building's bubble for the current state and then syncs the progress bubble; animate
     * only changes the delay of the new-missions bubble.
     */
    private void updateDiverVisitor(boolean animate) {
        switch (state.get()) {
            case missionGeneration:
            case missionExecution:
                if (scubaPoolBuilding != null){
                    Bubble.removeSafe(null, scubaPoolBuilding);
                }
                break;
            case missionSelection:
                // Example: animate false gives a 0.1 delay, so the bubble appears almost at once,
                // as on start or after the player has seen the missions.
                float delay = animate ? scubadiverInfo.missionGeneratedBubbleDelay : 0.1f;
                addMissionTask(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (scubaPoolBuilding != null) {
                            Bubble.removeSafe(null, scubaPoolBuilding);
                            // State and the seen flag are checked again at run time because either
                            // may change during the delay; the new-missions bubble shows only
                            // until the player has seen the missions.
                            if (newMissionsSeenByPlayer.isFalse() && state.get() == ScubadiverState.missionSelection) {
                                Bubble.addSafe(scubadiverInfo.scubadiverNewMissionBubbleId, scubaPoolBuilding);
                            }
                        }
                    }
                }, delay);
                break;
            case missionReward:
                // The reward bubble uses its configured delay whatever animate says.
                delay = scubadiverInfo.missionRewardBubbleDelay;
                addMissionTask(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (scubaPoolBuilding != null) {
                            Bubble.removeSafe(null, scubaPoolBuilding);
                            if (state.get() == ScubadiverState.missionReward) {
                                Bubble.addSafe(scubadiverInfo.scubadiverMissionFullfilledBubbleId, scubaPoolBuilding);
                            }
                        }
                    }
                }, delay);
                break;
            default:
                break;
        }
        
        syncTaskProgressBubbles();
    }
    
    /**
     * Shows a countdown bubble bound to the scheduler's task while executing and to the generation
     * task while waiting; in the two other states the bubble is removed.
     */
    private void syncTaskProgressBubbles() {
        if (scubaPoolBuilding == null) {
            return;
        }
        
        TaskProgressBubble taskProgressBubble = null;
        
        if (state.is(ScubadiverState.missionExecution)) {
            taskProgressBubble = TaskProgressBubble.addSafe(missionAccomplishScheduler.task, scubaPoolBuilding, false);
        }
        else if (state.is(ScubadiverState.missionGeneration)) {
            taskProgressBubble = TaskProgressBubble.addSafe(nextMissionGenerationTask, scubaPoolBuilding, false, false);
        }
        else {
            TaskProgressBubble.removeSafe(scubaPoolBuilding);
        }
        
        if (taskProgressBubble != null) {
            // Layout settings for this building: a flat bar, placed at a fixed offset instead of
            // centred on the unit bounds.
            taskProgressBubble.circleBar = false;
            taskProgressBubble.centerToUnitBounds = false;
            taskProgressBubble.offsetY = 15f;
            taskProgressBubble.offsetX = -5f;
        }
    }
    
    private void addMissionTask(Runnable run, float delay) {
        // Cancelling first means two delayed bubble updates are never pending at once.
        clearMissionTask();
        missionTask = timeTaskManager.addAfter(run, delay);
    }
    
    private void clearMissionTask() {
        if (missionTask != null) {
            if (missionTask.isPending()) {
                missionTask.cancel();
            }
            missionTask = null;
        }
    }

    /**
     * Fills every mission with a fresh duration, price and rewards and moves to missionSelection.
     * It is skipped during a visit, during execution, and in missionReward unless called after a
     * claim; replacing unselected missions fires scubadiverMissionNotUsed.
     */
    private void generateScubadiverMission(boolean afterClaim) {
        // do not generate missions during the visit
        if (zoo.isVisiting()) {
            return;
        }
        
        if (state.is(ScubadiverState.missionExecution)) {
            return;
        }
        
        if (state.is(ScubadiverState.missionReward) && !afterClaim) {
            return;
        }

        if (state.is(ScubadiverState.missionSelection)) {
            fireEvent(ZooEventType.scubadiverMissionNotUsed, this);
        }

        
        int zooProfits = getZooProfits();
        int rewardPearlsMax = SecuredInt.get(scubadiverInfo.scubadiverMissionRewardPearls);
        
        for (ScubadiverMission mission : scubadiverMissions) {
            ScubadiverMissionTaskInfo taskInfo = missionTasks.getById(mission.getId());
            
            // One random index selects both the extra duration and the extra price percentage, so
            // each duration option carries its own price; example: 2 base hours plus 1 extra hour
            // give 3 * 3600 = 10800 seconds.
            int durationExtraHourInd = randomizer.randomInt(scubadiverInfo.missionPriceExtraOptions);
            int missionGenerationDurationSec = (taskInfo.durationHours.get() + taskInfo.extraDurationHours.get(durationExtraHourInd)) * 60 * 60;
            
            // Example: profits of 1000 with koef 0.5 give a minimal price of 500, and an extra 20
            // percent makes 500 + 20 * 500 * 0.01 = 600.
            float priceMinimal = zooProfits * taskInfo.priceFromProfitsKoef;
            float price = priceMinimal + taskInfo.extraPricePerc.get(durationExtraHourInd) * priceMinimal * 0.01f;
            int rewardPrice = Math.round(price);
            
            // A second random index selects both the token reward and the extra pearl percentage;
            // example: pearl koef 2 times base 5 gives 10 pearls, and 50 percent extra makes
            // round(10 + 10 * 50 * 0.01) = 15.
            int rewardPearlMaxInd = randomizer.randomInt(scubadiverInfo.missionRewardsOptions);
            int rewardPearlMinimal = taskInfo.rewardPearlsProfitKoef.get() * rewardPearlsMax;
            
            int rewardPearls = Math.round(rewardPearlMinimal + (rewardPearlMinimal * taskInfo.extraPearlsPerc.get(rewardPearlMaxInd) * 0.01f));
            int rewardTokens = taskInfo.rewardTokens.get(rewardPearlMaxInd);
            // XP is a percentage of the unrounded price; example: 600 at 10 percent gives 60.
            int rewardXp = Math.round(price * taskInfo.rewardXpPerc.get() * 0.01f);
            
            mission.duration = missionGenerationDurationSec;
            mission.price = rewardPrice;
            // Cleared first so that rewards from the previous generation do not add up.
            mission.rewardResources.clear();
            mission.rewardResources.add(ResourceType.TOKEN, rewardTokens);
            mission.rewardResources.add(ResourceType.XP, rewardXp);
            mission.rewardResources.add(ResourceType.PEARL, rewardPearls);
        }

        // New missions are marked unseen so that the new-missions bubble shows again.
        newMissionsSeenByPlayer.setBoolean(false);
        state.set(ScubadiverState.missionSelection);
        long resetTaskTime = getScubaMissionGenerationResetTaskTime();
        // The old task is cancelled before the new one is added, so only one generation timer
        // exists; the new one gets the full delay in milliseconds and the next aligned time.
        nextMissionGenerationTask = Task.cancelSafe(nextMissionGenerationTask);
        nextMissionGenerationTask = systemTimeTaskManager.add(nextMissionGenerationRunnable, getScubadiverMissionGenerationTotalDuration(), resetTaskTime);
        // fire event
        fireEvent(ZooEventType.scubadiverMissionGenerated, this);
        
        // if generation is not after the claim -> update the popup
        if (!afterClaim) {
            updateDiverVisitor(true);
        }
        
        save();
    }

    public int getZooProfits() {
        return getZooProfits(zoo.getLevelValue());
    }
    
    /**
     * Clamps the level to at least 1 and reads entry level - 1; a level past the table uses the
     * last entry. Example: level 0 reads index 0, and level 40 with 30 entries reads the 30th.
     */
    public int getZooProfits(int zooLevel) {
        if (zooLevel < 1) {
            zooLevel = 1;
        }
        ScubadiverLevelsProfitInfo scubadiverLevelProfitInfo = scubadiverLevelsProfit.findByIndex(zooLevel - 1);
        if (scubadiverLevelProfitInfo == null) {
            scubadiverLevelProfitInfo = scubadiverLevelsProfit.findLast();
        }
        return SecuredInt.get(scubadiverLevelProfitInfo.money);
    }
    
    /**
     * Returns the next time after now that falls on the unlock minute of an hour on a grid that
     * starts at the unlock hour modulo the delay and steps by the delay. Example: unlock at 14:30
     * with delay 6 gives hours 2, 8, 14 and 20; at 17:45 the result is 20:30 today, and at 20:40
     * the step to 26 wraps to 02:30 tomorrow.
     */
    public long getScubaMissionGenerationResetTaskTime() {
        long time = systime();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId));
        calendar.setTimeInMillis(time);
        
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int nextHoursInDay = scubadiverInfo.nextMissionGenerationDelay;
        int nextGenerationHour = scubadiverUnlockTimeHour % nextHoursInDay;
        
        // find next hour appropriate for generation
        while (nextGenerationHour < hourOfDay || (nextGenerationHour == hourOfDay && minute >= scubadiverUnlockTimeMinute)) {
            nextGenerationHour += nextHoursInDay;
        }
        
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.MINUTE, scubadiverUnlockTimeMinute);
        // Hours past 23 move to the next day, and Calendar carries the added day across month
        // ends.
        if (nextGenerationHour >= HOURS_IN_DAY) {
            nextGenerationHour = nextGenerationHour % HOURS_IN_DAY;
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, nextGenerationHour);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, nextGenerationHour);
        }
        
        return calendar.getTime().getTime();
    }
    
    public long getScubadiverMissionGenerationTotalDuration() {
        // Converts the configured delay from hours to milliseconds; the long literal makes the
        // last multiplication a long one.
        return scubadiverInfo.nextMissionGenerationDelay * 3600 * 1000l;
    }

    private void saveScubadiverUnlockTime() {
        // Uses the same time zone as getScubaMissionGenerationResetTaskTime, so the saved hour and
        // minute line up with the generation grid.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId));
        cal.setTimeInMillis(systime());
        scubadiverUnlockTimeHour = cal.get(Calendar.HOUR_OF_DAY);
        scubadiverUnlockTimeMinute = cal.get(Calendar.MINUTE);
        save();
    }

    /**
     * Called when the player views the missions; re-running the update with the flag set removes
     * the new-missions bubble.
     */
    public void missionSeenByPlayer() {
        newMissionsSeenByPlayer.setBoolean(true);
        updateDiverVisitor(false);
        save();
        
    }

    final Runnable nextMissionGenerationRunnable = new Runnable() {
        
        @Override
        public void run() {
            // The reference is cleared before generating, so that if generation is skipped a later
            // claim sees no pending timer and generates at once.
            nextMissionGenerationTask = null;
            generateScubadiverMission(false);
        }
    };

    @Override
    public void processRequest(HttpRequest request) {
        // Handles debug commands from the HTTP page; each command acts only when its state or
        // timer allows it.
        super.processRequest(request);

        String cmd = request.getParameter("cmd");
        if ("generate mission in 10".equals(cmd)) {
            // Shortens generation to 10 seconds only if more than 10 seconds remain.
            if (nextMissionGenerationTask != null && nextMissionGenerationTask.isPending() && nextMissionGenerationTask.getTimeLeftSec() > 10f) {
                nextMissionGenerationTask =  Task.cancelSafe(nextMissionGenerationTask);
                nextMissionGenerationTask = systemTimeTaskManager.add(nextMissionGenerationRunnable, 10 * 1000l, systime() + 10 * 1000l);
                save();
            }
        }
        else if ("speed up mission 10".equals(cmd)) {
            if (missionAccomplishScheduler.isPending()) {
                // Reschedules the running mission to end in 10 seconds.
                missionAccomplishScheduler.scheduleAfter(10f);
                save();
            }
        }
        else if ("mission 1".equals(cmd)) {
            if (state.is(ScubadiverState.missionSelection)) {
                startScubadiverMission(0);
            }
        }
        else if ("mission 2".equals(cmd)) {
            if (state.is(ScubadiverState.missionSelection)) {
                startScubadiverMission(1);
            }
        }
        else if ("mission 3".equals(cmd)) {
            if (state.is(ScubadiverState.missionSelection)) {
                startScubadiverMission(2);
            }
        }
        else if ("claim reward".equals(cmd)) {
            if (state.is(ScubadiverState.missionReward)) {
                claimMissionReward();
            }
        }
        else if ("see missions".equals(cmd)) {
            newMissionsSeenByPlayer.setBoolean(true);
            updateDiverVisitor(false);
            save();
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        super.processResponse(response, html);
        
        html.commandsForm("refresh", "generate mission in 10", "speed up mission 10", "mission 1", "mission 2", "mission 3", "claim reward", "see missions");
                
        String missionGenerationInScuba = "empty";
        String missionOverInScuba = "empty";
        if (nextMissionGenerationTask != null && nextMissionGenerationTask.isPending()) {
            int timeLeft = (int)nextMissionGenerationTask.getTimeLeftSec();
            // Example: 3725 seconds show as 1h 2m 5s.
            missionGenerationInScuba = String.format("%dh %dm %ds", timeLeft / 3600, (timeLeft / 60) % 60, timeLeft % 60);
        }
        if (missionAccomplishScheduler != null && missionAccomplishScheduler.isPending()) {
            int timeLeft = (int)missionAccomplishScheduler.getTimeLeftSec();
            missionOverInScuba = String.format("%dh %dm %ds", timeLeft / 3600, (timeLeft / 60) % 60, timeLeft % 60);
        }
        
        html.propertyTable("State", 
                            state.get(), 
                            "Current mission:", 
                            currentMissionId, 
                            "Diver unlocked at: ", 
                            String.format("%d:%d:00", scubadiverUnlockTimeHour, scubadiverUnlockTimeMinute), 
                            "Zoo total profits:",
                            getZooProfits(), 
                            "Base pearls reward:",
                            SecuredInt.get(scubadiverInfo.scubadiverMissionRewardPearls), 
                            "Next mission generation in", 
                            (zoo.isVisiting() ? "---" : missionGenerationInScuba),
                            "Current mission accomplish in",
                            (zoo.isVisiting() ? "---" : missionOverInScuba),
                            "Have new mission: ",
                            newMissionsSeenByPlayer.getBoolean(),
                            "mission 1", 
                            getMissionDescription(getMissionId(0)),
                            "mission 2", 
                            getMissionDescription(getMissionId(1)),
                            "mission 3", 
                            getMissionDescription(getMissionId(2)));
                            
    }
    
    /**
     * Positions follow the order of missionTasks, so index 0 is the first listed task.
     */
    public ScubadiverMission getMissionId(int missionIndex) {
        return getMissionId(missionTasks.getList().get(missionIndex).getId());
    }
    
    public ScubadiverMission getMissionId(String missionTaskId) {
        return scubadiverMissions.getByKey(missionTaskId);
    }
    
    private String getMissionDescription(ScubadiverMission mission) {
        return "id: " + mission.getId() + " Price: " + mission.price + "; Duration: " + String.format("%dh %dm %ds", mission.duration / 3600, (mission.duration / 60) % 60, mission.duration % 60)
                + "; Reward TOKEN: " + mission.rewardResources.getAmount(ResourceType.TOKEN)
                + "; Reward PEARL: " + mission.rewardResources.getAmount(ResourceType.PEARL)
                + "; Reward XP: " + mission.rewardResources.getAmount(ResourceType.XP)
                + ";";
    }

    @Override
    public void save(DataIO io) {
        // The field order here must match load exactly: flag, current mission id, state, unlock
        // hour and minute, generation task time, then each mission's id hash, price, duration and
        // rewards, then the mission scheduler.
        io.writeHolder(newMissionsSeenByPlayer);
        io.writeString(currentMissionId);
        io.writeEnumHolder(state);
        io.writeInt(scubadiverUnlockTimeHour);
        io.writeInt(scubadiverUnlockTimeMinute);
        io.writeTaskTime(nextMissionGenerationTask);
        
        io.writeSize(scubadiverMissions);
        for (ScubadiverMission mission : scubadiverMissions) {
            io.writeIdHash(mission);
            io.writeInt(mission.price);
            io.writeLong(mission.duration);
            mission.rewardResources.save(io, true);
        }
        
        missionAccomplishScheduler.save(io);
    }

    @Override
    public void load(DataIO io) {
        io.readHolder(newMissionsSeenByPlayer);
        currentMissionId = io.readString();
        io.readEnumHolder(ScubadiverState.class, state, ScubadiverState.missionGeneration);
        scubadiverUnlockTimeHour = io.readInt();
        scubadiverUnlockTimeMinute = io.readInt();
        // The unlock hour and minute are read before this line because the reset time depends on
        // them.
        long resetTaskTime = getScubaMissionGenerationResetTaskTime();
        nextMissionGenerationTask = io.readTaskTime(systemTimeTaskManager, nextMissionGenerationRunnable, getScubadiverMissionGenerationTotalDuration(), resetTaskTime);
        // A task that comes back paused is cancelled instead of being kept.
        nextMissionGenerationTask = nextMissionGenerationTask != null && nextMissionGenerationTask.isPaused() ? Task.cancelSafe(nextMissionGenerationTask) : nextMissionGenerationTask;
        int count = io.readSize();
        for (int i = 0; i < count; i++) {
            ScubadiverMissionTaskInfo infoTask = io.readIdHashSafe(missionTasks);
            ScubadiverMission mission;
            // An id no longer in missionTasks is still read into a throwaway mission so that the
            // following bytes stay aligned.
            if (infoTask == null) {
                mission = new ScubadiverMission();
            } else {
                mission = scubadiverMissions.getByKey(infoTask.id);
            }
            mission.price = io.readInt();
            mission.duration = io.readLong();
            mission.rewardResources.load(io, true);
        }

        ScubadiverMission currentScubadiverMission = null;
        if (currentMissionId != null) {
            currentScubadiverMission = scubadiverMissions.findByKey(currentMissionId);
        }
        
        // When the current mission exists, the scheduler is restored with that mission's duration
        // converted to milliseconds; otherwise it is restored without it.
        if (currentScubadiverMission != null) {
            // load mission event task
            long timeoutInMilliseconds = currentScubadiverMission.duration * 1000;
            missionAccomplishScheduler.load(io, timeoutInMilliseconds);
        } else {
            missionAccomplishScheduler.load(io);
        }
    }
    
    @Override
    public String getHttpPath() {
        return "/zoo-scubadiver";
    }
}
