/*
 * Holds the runtime state of one event stage. It binds a stage info to its tasks, its state holder
 * and transient links to the owning event and to RegularEvents. State queries read the holder,
 * while activation and the intro dialog are delegated to RegularEvents. The reward registries and
 * the isRewardSet answer are computed on first request and cached until reset, so info, tasks and
 * events must be set before those getters are first called.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.SecuredInt;

public final class EventStage extends AbstractEntity implements IdAware<String> {
    /**
     * transient link for convenient access
     */
    public transient AbstractRegularEvent<?> event;

    /**
     * transient link for convenient access
     */
    public transient RegularEvents events;

    public EventStageInfo info;
    public final Holder<EventStageState> state = Holder.Impl.create();

    public final Array<EventTask> tasks = LangHelper.array();

    private Registry<EventReward> stageAllRewards;

    private Registry<EventReward> stageRewards;

    private Registry<EventReward> stageTaskRewards;

    /**
     * intermediate flag
     */
    transient Boolean rewardSet = null;

    @Override
    public void reset() {
        super.reset();

        events = null;
        event = null;
        info = null;
        state.reset();
        tasks.clear();
        rewardSet = null;
        // Each cached registry is cleared and nulled, so the next getter call rebuilds it from the
        // new info and tasks instead of returning stale rewards.
        if (stageRewards != null) {
            stageRewards.clear();
            stageRewards = null;
        }
        if (stageTaskRewards != null) {
            stageTaskRewards.clear();
            stageTaskRewards = null;
        }
        if (stageAllRewards != null) {
            stageAllRewards.clear();
            stageAllRewards = null;
        }

    }

    @Override
    public String getId() {
        // Throws NullPointerException while info is null, for example after reset.
        return info.id;
    }

    public boolean isCurrent() {
        // Identity comparison: true only when RegularEvents points at this exact instance.
        return events.currentStage == this;
    }

    public boolean isActive() {
        return state.is(EventStageState.active);
    }

    public boolean isCompleted() {
        return state.is(EventStageState.completed);
    }

    public boolean isPending() {
        return state.is(EventStageState.pending);
    }

    public void activate() {
        events.activateStage(this, true);
    }

    public void activateDialog() {
        events.activateStageIntro(this);
    }

    /**
     * True when the stage info lists reward buildings or any task has a non-null rewardVisitor. It
     * is computed once and cached, so tasks added later do not change the answer until reset.
     */
    public boolean isRewardSet() {
        if (rewardSet == null) {
            rewardSet = !LangHelper.isEmpty(info.rewardBuildings);
            if (!rewardSet) {
                for (EventTask task : tasks) {
                    if (task.info.rewardVisitor != null) {
                        rewardSet = true;
                    }
                }
            }
        }
        return rewardSet;
    }

    public int getIndex() {
        return events.stages.indexOf(this);
    }

    public Registry<EventReward> getRewards() {
        if (stageRewards == null) {
            stageRewards = RegistryImpl.create();
            // The stage variant passes no visitor and false as the last flag, where getTaskRewards
            // passes each task's rewardVisitor and true.
            RegularEvents.setRewards(stageRewards, events.zoo, info.rewardXp, info.rewardMoney, info.rewardTokens,
                    info.rewardPearls, info.rewardPirateCoins, info.rewardZooEgg, info.rewardBuildings, null, null, false);
        }
        return stageRewards;
    }

    public Registry<EventReward> getTaskRewards() {
        if (stageTaskRewards == null) {
            stageTaskRewards = RegistryImpl.create();
            for (int i = 0; i < tasks.size; i++) {
                EventTask task = tasks.get(i);
                // Tasks that fail hasReward are skipped, and the rewards of all qualifying tasks
                // are gathered into the one shared registry.
                if (hasReward(task.info)) {
                    RegularEvents.setRewards(stageTaskRewards, events.zoo, task.info.rewardXp, task.info.rewardMoney,
                            task.info.rewardTokens, task.info.rewardPearls, task.info.rewardPirateCoins, task.info.rewardZooEgg,
                            task.info.rewardBuildings, null, task.info.rewardVisitor, true);
                }
            }
        }
        return stageTaskRewards;
    }

    public Registry<EventReward> getAllRewards() {
        if (stageAllRewards == null) {
            stageAllRewards = RegistryImpl.create();
            // Calling both getters here also forces both registries to be built; stage rewards are
            // added before task rewards.
            stageAllRewards.addAll(getRewards());
            stageAllRewards.addAll(getTaskRewards());
        }
        return stageAllRewards;
    }

    /**
     * Returns the first task in list order that has a reward, is fulfilled and is not yet claimed,
     * or null if there is none. It uses the same test as countClaimableTasks.
     */
    public EventTask findClaimableTask() {
        for (int i = 0; i < tasks.size; i++) {
            EventTask task = tasks.get(i);
            if (hasReward(task.info) && !task.claimed && task.isFulfilled()) {
                return task;
            }
        }
        return null;
    }

    public int countClaimableTasks() {
        int res = 0;
        for (int i = 0; i < tasks.size; i++) {
            EventTask task = tasks.get(i);
            if (hasReward(task.info) && !task.claimed && task.isFulfilled()) {
                res++;
            }
        }
        return res;
    }

    /**
     * Only money, tokens, xp, visitor and buildings are checked, so a task whose only rewards are
     * pearls, pirate coins or zoo eggs does not count here. Buildings count whenever the array is
     * non-null, even an empty one.
     */
    private boolean hasReward(EventTaskInfo info) {
        return SecuredInt.isPositive(info.rewardMoney) //
                || SecuredInt.isPositive(info.rewardTokens) //
                || SecuredInt.isPositive(info.rewardXp) //
                || !StringHelper.isEmpty(info.rewardVisitor) //
                || info.rewardBuildings != null //
        ;
    }

}
