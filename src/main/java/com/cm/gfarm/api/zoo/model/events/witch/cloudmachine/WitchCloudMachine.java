/*
 * Runs a timed sorting mini-game for the witch event as a state machine. The machine moves
 * disabled → pending (activate) → active (startGame) → end → cooldown → pending, and the
 * scheduler's exec drives each timed step. While the game is active, putIngredient shows one
 * random item, either an ingredient or trash. The player sends it to the pot or the basket: a
 * correct choice adds points through incCounter, and a wrong one applies a time penalty. Points
 * above the limit are kept as overhead, which becomes the new counter after a successful end. Most
 * changes call save, and save and load handle the fields in the same fixed order.
 */
package com.cm.gfarm.api.zoo.model.events.witch.cloudmachine;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TaskSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventAdapter;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class WitchCloudMachine extends WitchEventAdapter {

    /**
     * Starts as disabled, and clear puts it back to disabled.
     */
    public final Holder<WitchCloudMachineState> state = Holder.Impl.create(WitchCloudMachineState.disabled);
    public final Holder<String> reward = Holder.Impl.create();
    public final Holder<String> ingredient = Holder.Impl.create();
    /**
     * Points scored so far; isLimitReached compares this value to limit.
     */
    public final MIntHolder counter = new MIntHolder();
    /**
     * Increased by one on each startGame and persisted; clear does not reset it.
     */
    public final MIntHolder gameCount = new MIntHolder();
    
    /**
     * Not persisted directly; it is copied from limitToUse at startGame, on load, and after a
     * successful end.
     */
    public int limit;
    /**
     * Points that arrived after the counter hit limit; they are carried into the next round's
     * counter.
     */
    public int overhead;
    /** limit that must be set after end  */
    public int limitToUse;
    /**
     * Together with trashCount, this counts the items shown in the current quota window of
     * putIngredient.
     */
    public int ingredientCount;
    public int trashCount;
    public int counterStart;
    /**
     * Amount that the last incCounter call actually added to counter, which is capped at the
     * remaining room below limit.
     */
    public int counterAdd;
    /**
     * Whether the last pot or basket choice was correct for the current item.
     */
    public boolean putSuccess;
    
    @Autowired @Bind(".zoo")
    public TaskSpeedup speedup;
    
    /**------------------------------------------------------------------------------------------------
     * Impl
     *-----------------------------------------------------------------------------------------------*/

    public final Registry<String> ingredients = RegistryImpl.create();
    
    @Override
    public void init() {
        super.init();
        
        // Needs eventInfo to be bound before init runs.
        ingredients.addAll(eventInfo.ingredientsList);
    }
    
    /**
     * Each override keeps the zoo's speedup offer pointing at the scheduler's current task, or
     * clears it.
     */
    @Bind("systemTimeTaskManager")
    public final SystemTimeScheduler scheduler = new SystemTimeScheduler() {
        
        @Override
        public void scheduleAfter(float delaySec) {
            super.scheduleAfter(delaySec);
            speedup.setSpeedupableTask(task);
        }

        @Override
        public void load(lorvario.util.io.dataio.DataIO io) {
            // Clears the speedup first so that it never refers to the task from before the load.
            speedup.clearTask();
            super.load(io);
            // The saved duration is replaced by the current config for the loaded state:
            // matchTimer when active, matchCooldown when in cooldown. In any other state except
            // end, it is set to 0. For example, a matchTimer of 60 gives 60000 ms.
            float duration = 0;
            if (eventInfo != null && state.isNotNull()) {
                switch (state.get()) {
                case active:
                    duration = eventInfo.matchTimer;
                    break;
                case cooldown:
                    duration = eventInfo.matchCooldown;
                    break;
                }
                if (task != null && !isEnd()) {
                    task.setDuration((long) (duration * 1000));
                }
            }
            speedup.setSpeedupableTask(task);
        };
        
        @Override
        public void cancel() {
            speedup.clearTask();
            super.cancel();
        };
        
        @Override
        public void exec() {
            // Advances active→end, cooldown→pending and end→cooldown; any other state only saves.
            // The updateState call for end and cooldown schedules the next timer, so the chain
            // continues by itself.
            speedup.clearTask();
            WitchCloudMachineState s = state.get();
            switch (s) {
            case active:
                updateState(WitchCloudMachineState.end);
                break;
            case cooldown:
                updateState(WitchCloudMachineState.pending);
                break;
            case end:
                updateState(WitchCloudMachineState.cooldown);
                break;
            }
            // The call is qualified because the scheduler has its own save methods, which would
            // hide the machine's save() in an unqualified call.
            WitchCloudMachine.this.save();
        }
        
    };
    
    /**
     * Shows the score against the limit, for example 30 of 50.
     */
    public final ProgressFloat counterProgress = new ProgressFloat.Stub() {
        @Override
        public float getProgressValue() {
            return counter.getFloat();
        };
        
        @Override
        public float getProgressMax() {
            return limit;
        };
    };

    /**
     * Reports the elapsed active time. With matchTimer 60 and 45 seconds left, it reports 15.
     * Outside the active state, it reports the full matchTimer.
     */
    public final ProgressFloat activePhaseProgress = new ProgressFloat.Stub() {
        public float getProgressValue() {
            float t = eventInfo.matchTimer;
            if (isActive()) {
                t -= scheduler.getTimeLeftSec();
            }
            return t;
        }

        public float getProgressMax() {
            return eventInfo.matchTimer;
        }
    };

    /**
     * Clears the shown item, starts the timer that belongs to the new state, sets the state, fires
     * the events, and on a successful end rolls overhead into the next round.
     */
    void updateState(WitchCloudMachineState s) {
        ingredient.setNull();
        
        switch (s) {
        case cooldown:
            scheduler.scheduleAfter(eventInfo.matchCooldown);
            break;

        case active:
            break;
        case end:
            // The delay before cooldown depends on whether the limit was reached. It is passed to
            // scheduleAfter, which takes seconds.
            float ms = isLimitReached() ? 
                    eventInfo.matchEndTime : eventInfo.matchEndTimeLimitNotReached;
            scheduler.scheduleAfter(ms);
            break;
        }
        
        state.set(s);
        fireZooEvent(ZooEventType.witchCloudMachineStateChanged, this);
        switch (s) {
        case active:
            fireZooEvent(ZooEventType.witchCloudMachineActive, this);
            // The counter may already hold points at this point, including those added by
            // startGame's pointsForStart before it switches to active.
            if (counter.getInt() > 0) {
               fireZooEvent(ZooEventType.witchCloudMachineActiveRestore, this); 
            }
            break;
        case pending:
            break;
        case cooldown:
            fireZooEvent(ZooEventType.witchCloudMachineCooldown, this);
            break;

        case end:
            // The limit is still the round's limit here, because the reset below comes after this
            // check.
            fireZooEvent(isLimitReached() ? 
                    ZooEventType.witchCloudMachineEndSuccess : ZooEventType.witchCloudMachineEnd, this);
            if (isLimitReached()) {
                if (log.isDebugEnabled()) {
                    log.debug("overhead=%d, limit=%d", overhead, limit);    
                }
                // For example, with limit 10, counter 10 and overhead 5, the next round starts
                // with counter 5, overhead 0 and limit equal to limitToUse.
                limit = limitToUse;
                counter.setInt(overhead);
                overhead = 0;
            }
            break;
        }
        
        save();
    }
    
    @Override
    public void clear() {
        // Resets the round data. gameCount, limitToUse and reward are kept.
        super.clear();
        putSuccess = false;
        state.set(WitchCloudMachineState.disabled);
        counter.setInt(0);
        ingredient.setNull();
        ingredientCount = 0;
        trashCount = 0;
        scheduler.cancel();
        speedup.clearTask();
        limit = 0;
        overhead = 0;
    }
    
    @Override
    protected void onUnbind(WitchEvent eventInfo) {
        // Stops the timer before the event info is unbound, because the scheduler's exec and load
        // read eventInfo.
        scheduler.cancel();
        
        super.onUnbind(eventInfo);
    }
        
    @Override
    public void save(DataIO out) {
        // The order here must match load exactly. The last four values are written as shorts, so
        // they must fit the short range to survive a round trip.
        out.writeEnumHolder(state);
        out.writeHolder(gameCount);
        out.writeHolder(counter);
        out.writeHolder(ingredient);
        scheduler.save(out);
        out.writeShort(ingredientCount);
        out.writeShort(trashCount);
        out.writeShort(overhead);
        out.writeShort(limitToUse);
    }
    
    @Override
    public void load(DataIO in, byte version) {
        in.readEnumHolder(WitchCloudMachineState.class, state);
        in.readHolder(gameCount);
        in.readHolder(counter);
        in.readHolder(ingredient);
        // Must come after the state is read, because the scheduler's load picks the task duration
        // from the state.
        scheduler.load(in);
        ingredientCount = in.readShort();
        trashCount = in.readShort();
        overhead = in.readShort();
        // Because limit itself is not saved, a loaded match uses limitToUse as its limit.
        limit = limitToUse = in.readShort();
    }
    
    @Override
    public void start() {
        super.start();
        
        // A game that was active when loaded draws a new item, which replaces the one that was
        // loaded.
        if (isActive()) {
            putIngredient();
        }
    }
    
    public boolean isDisabled() {
        return state.is(WitchCloudMachineState.disabled);
    }

    public boolean isActive() {
        return state.is(WitchCloudMachineState.active);
    }
    
    public boolean isPending() {
        return state.is(WitchCloudMachineState.pending);
    }

    public boolean isCooldown() {
        return state.is(WitchCloudMachineState.cooldown);
    }
    
    public boolean isEnd() {
        return state.is(WitchCloudMachineState.end);
    }
    
    public void startGame() {
        // startGame is only allowed in the pending state.
        validate(isPending());
        // The limit is taken before incCounter so that the start points are counted against the
        // new limit.
        limit = limitToUse;
        gameCount.add(1);
        counterStart = counter.getInt();
        incCounter(eventInfo.pointsForStart);
        // The match timer is created but paused. scheduleIngredient resumes it on the player's
        // first choice, so time does not run out before the player acts.
        scheduler.scheduleAfter(eventInfo.matchTimer);
        scheduler.pause();
        updateState(WitchCloudMachineState.active);
        
        trashCount = 0;
        ingredientCount = 0;
        // The first item arrives after matchStartDelay. Later items are queued by
        // scheduleIngredient on the system time task manager instead.
        unitManager.getTimeTaskManager().addAfter(putIngredientRunnable, eventInfo.matchStartDelay);
        save();
    }

    final Runnable putIngredientRunnable = new Runnable() {
        @Override
        public void run() {
            putIngredient();
        }
    };
    
    void putIngredient() {
        // The queued runnable can still fire after the match has left the active state, so this
        // guard ignores it.
        if (!isActive()) {
            return;
        }
        
        // Each window has exactly ingredientQuota + trashQuota items. Say the quotas are 3 and 2,
        // so the window holds 5. After 3 ingredients and 0 trash, 2 slots remain and 2 trash are
        // still owed, so trash is forced. After 1 ingredient and 2 trash, an ingredient is forced.
        // Otherwise the choice is random. A full window resets both counts.
        int quotaLimit = eventInfo.ingredientQuota + eventInfo.trashQuota;
        int quotaCurrent = ingredientCount + trashCount;
        
        if (quotaCurrent >= quotaLimit) {
            trashCount = 0;
            ingredientCount = 0;
            quotaCurrent = 0;
        }
        
        int quotaRemainder = quotaLimit - quotaCurrent;
        int trashRemainder = eventInfo.trashQuota - trashCount;
        int ingredientRemainder = eventInfo.ingredientQuota - ingredientCount;
        
        Boolean trash = null;
        if (quotaRemainder <= trashRemainder) {
            trash = true;
        }
        else if (quotaRemainder <= ingredientRemainder) {
            trash = false;
        }
        
        if (log.isDebugEnabled()) {
            log.debug("counter=%d, quotaLimit=%d, quotaCurrent=%d, quotaRemainder=%d, ingredientRemainder=%d, trashRemainder=%d, trash=%s", 
                counter.getInt(), 
                quotaLimit, 
                quotaCurrent, 
                quotaRemainder, 
                ingredientRemainder, 
                trashRemainder, 
                trash);    
        }
        
        if (trash == null) {
            // A true result from randomBoolean means an ingredient, hence the negation.
            trash = !rnd.randomBoolean(eventInfo.ingredientProbability);    
        }
        
        String element = rnd.randomElement(trash ? eventInfo.trashList : eventInfo.ingredientsList);
        ingredient.set(element);
        if (trash) {
            ++trashCount;
        }
        else {
            ++ingredientCount;            
        }
        
        fireEvent(ZooEventType.witchCloudMachinePutIngredient, this);
        save();
    }
    
    /**
     * Test end 
     */
    public void testEnd() {
        // Forces a successful end with limit 10, counter 10 and overhead 5, so the next round
        // starts at 5.
        limitToUse = limit = 10;
        counter.setInt(limit);
        overhead = 5;
        
        updateState(WitchCloudMachineState.end);
    }
    
    public void speedupCooldown() {
        validate(isCooldown());
        
        // The state changes only if paying the speedup price succeeds. Otherwise nothing happens.
        if (zoo.getResources().sub(ExpenseType.witchCloudMachineSpeedup, this, speedup.speedupPrice)) {
            scheduler.cancel();
            updateState(WitchCloudMachineState.pending);
            fireEvent(ZooEventType.witchTaskSpeedUp, model.getModel().zoo);
            save();
        }
    }

    /**
     * With limit 50, counter 45 and value 10, the room left is 5. The counter becomes 50,
     * counterAdd becomes 5, and overhead is set to 5. Later calls only increase overhead and fire
     * no counter events.
     */
    void incCounter(int value) {
        if (isLimitReached()) {
            overhead += value;
        }
        else {
            int left = limit - counter.getInt();
            if (left < value) {
                overhead = value - left;
                counterAdd = left;
                counter.add(counterAdd);
            }
            else {
                counterAdd = value;
                counter.add(counterAdd);
            }
            
            
            fireZooEvent(ZooEventType.witchCloudMachineCounterChange, this);
            if (isLimitReached()) {
                fireZooEvent(ZooEventType.witchCloudMachineLimitReached, this);
            }
        }
        
        save();
    }

    public void putToPot() {
        // No item is shown between a choice and the next draw, so input in that gap is ignored.
        if (ingredient.isNull()) {
            return;
        }
        
        putSuccess = !isTrash();
        fireZooEvent(ZooEventType.witchCloudMachinePutToPot, this);
        if (isTrash()) {
            fireZooEvent(ZooEventType.witchCloudMachinePutToPotBad, this);
            // Passes the negated penalty to reschedule.
            scheduler.reschedule(-eventInfo.trashToCauldronPenalty);
            fireZooEvent(ZooEventType.witchCloudMachineTimePenalty, this);
        }
        else {
            fireZooEvent(ZooEventType.witchCloudMachinePutToPotGood, this);
            incCounter(eventInfo.pointsCauldron);
        }
        
        // Hides the current item and queues the next one, so only one choice counts per item.
        scheduleIngredient();
        save();
    }

    public void putToBasket() {
        if (ingredient.isNull()) {
            return;
        }
        
        // Putting trash in the basket is the correct choice. It earns points, XP and money, while
        // a wrongly discarded ingredient costs time.
        putSuccess = isTrash();
        fireZooEvent(ZooEventType.witchCloudMachinePutToBasket, this);
        if (isTrash()) {
            fireZooEvent(ZooEventType.witchCloudMachinePutToBasketGood, this);
            incCounter(eventInfo.pointsTrashcan);
            zoo.addXp(eventInfo.trashToBasketRewardXp);
            zoo.getResources().add(IncomeType.witchCloudMachineTrashToBasket, 
                this, ResourceType.MONEY, eventInfo.trashToBasketRewardMoney);
            
        }
        else {
            fireZooEvent(ZooEventType.witchCloudMachinePutToBasketBad, this);
            scheduler.reschedule(-eventInfo.ingredientToTrashcanPenalty);
            fireZooEvent(ZooEventType.witchCloudMachineTimePenalty, this);
        }
        
        scheduleIngredient();
        save();
    }
    
    void scheduleIngredient() {
        // Only the first choice of a match finds the timer paused, after startGame paused it.
        if (scheduler.isPaused()) {
            fireZooEvent(ZooEventType.witchCloudMachineTimerStart, this);
            scheduler.resume();
            save();
        }
        
        ingredient.setNull();
        
        // Converts seconds to milliseconds, for example 1.5 becomes 1500.
        long timeout = (long) (eventInfo.newIngredientTimeout * 1000);
        model.getSystemTimeTaskManager().addAfter(putIngredientRunnable, timeout);
    }
    
    boolean isTrash() {
        // An item listed in both lists counts as trash.
        return LangHelper.contains(eventInfo.trashList, ingredient.get());
    }
    
    @Override
    public void processRequest(HttpRequest req) {
        super.processRequest(req);
        
        String cmd = req.get("cmd");
        // Raises the counter to one below the limit. For example, limit 50 and counter 20 give a
        // delta of 29, so the counter becomes 49. Nothing happens if the counter is already within
        // one of the limit.
        if ("-1".equals(cmd)) {
            int delta = limit - counter.getInt();
            delta--;
            if (delta > 0) {
                incCounter(delta);
            }
        }
        else if ("cmResetCounter".equals(cmd)) {
            // Sets the counter directly, with no events and no save.
            counter.setInt(0);
        }
    }
    
    @Override
    public void processResponse(HttpResponse resp, HtmlWriter out) {
        super.processResponse(resp, out);
        
        out.h3(getSimpleName());
        out.commandsForm("-1", "cmResetCounter");
        out.propertyTable(
            "state", state, 
            "scheduler", scheduler,
            "reward", reward.get(),
            "counter", counter,
            "limit", limit,
            "limitToUse", limitToUse, 
            "overhead", overhead,
            "activePhaseProgress", activePhaseProgress, 
            "ingredient", ingredient,
            "ingredientCount", ingredientCount,
            "trashCount", trashCount
        );
    }

    public void activate() {
        // Activation only works from the disabled state; calls in any other state are ignored.
        if (isDisabled()) {
            updateState(WitchCloudMachineState.pending);
            save();
        }
    }
    
    public void setLimit(int limit) {
        // Only the stored value changes. It takes effect at the next startGame, successful end or
        // load.
        limitToUse = limit;
        save();
    }
    
    public boolean isLimitReached() {
        // Uses >=, so a limit of 0, as left by clear, always counts as reached.
        return counter.getInt() >= limit;
    }

    public void setReward(String itemType) {
        reward.set(itemType);
    }
    
}
