/*
 * Runs the zoo's subscription feature. On start it builds one Subscription per configured info,
 * unless load has already restored them, and wires listeners to the player's time-sync flag, the
 * lock and the active flag. Purchases go through the SKU, and consumeSubscription then activates a
 * subscription, prolongs it, or queues it behind a longer active one. While any subscription is
 * active, a repeating task rebuilds claimableRewards from all active subscriptions.
 * claimDailyReward pays those rewards out and schedules the next generation. Timeouts promote
 * queued subscriptions or grant a final reward, and viewMode is recomputed from this shared state.
 * Everything is persisted by versioned save/load, and a debug HTTP page drives the same methods.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.AbstractLock;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import java.util.Calendar;
import java.util.Date;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Subscriptions extends ZooAdapter {

    /**
     * Footer states that refreshFooterViewState chooses between: a claim is ready, the player is
     * waiting for the next daily reward, a trial is offered, or general info is shown.
     */
    public enum ViewMode {
        ClaimReward, TrialSubscription, MakeSubscriptionInfo, WaitClaimReward
    }

    @Info("subscriptions")
    public InfoSet<SubscriptionInfo> subscriptionInfos;

    @Info("subscriptionRewards")
    public InfoSet<SubscriptionRewardInfo> subscriptionRewardInfos;

    @Info("SubscriptionsInfo")
    public SubscriptionsInfo info;

    /**
     * Stays at MakeSubscriptionInfo until start calls refreshFooterViewState for the first time.
     */
    public final Holder<ViewMode> viewMode = LangHelper.holder(ViewMode.MakeSubscriptionInfo);

    /**
     * Mirrors isActiveSubscription after each updateActiveSubcsriptionsFlag call; once start has
     * run, refreshViewMode listens to it.
     */
    public MBooleanHolder hasActiveSubscriptions = LangHelper.booleanHolder();

    public Registry<Subscription> subscriptions = LangHelper.registry();

    /**
     * Rewards merged by type across active subscriptions, ready for claimDailyReward; persisted in
     * save.
     */
    public Registry<AbstractReward> claimableRewards = LangHelper.registry();
    /**
     * Scratch registry that refreshFooterViewState rebuilds from active subscriptions while
     * claimableRewards is empty.
     */
    public Registry<AbstractReward> pendingRewards = LangHelper.registry();

    /**
     * Counts daily claims across all subscriptions; each active Subscription also keeps its own
     * counter.
     */
    public int dailyBonusClaimCounter = 0;

    @Bind
    public AbstractLock lock = new AbstractLock() {
        @Override
        public boolean isLocked() {
            updateLocked();
            return super.isLocked();
        }

        @Override
        public boolean evalLocked() {
            return terminated || (!zoo.tutor.isStepCompleted(TutorStepType.clinicOpen)
                    && !zoo.tutor.isStepCompleted(TutorStepType.island1_start_5_final));
        }
    };

    /**
     * Local copy of the player's sync flag, set only after doTimeCheck has paused or resumed
     * timers, so refreshViewMode and claimDailyReward see the adjusted timers.
     */
    public MBooleanHolder timeSynchronizedFlag = LangHelper.booleanHolder();

    /**
     * The player's own sync holder, bound in start and detached in clear; it stays null when start
     * finds no player.
     */
    private MBooleanHolder timeSynchronized;

    /**
     * Absolute time in ms of the next daily reward generation, or -1 when none is planned. It is
     * persisted so doTimeCheck can reschedule the task after a sync or a reload.
     */
    private long generateDailyRewardTaskTime = -1;
    /**
     * When the reset time comes, claimableRewards is rebuilt from scratch from the active
     * subscriptions, and the footer is updated to offer the claim.
     */
    public final SystemTimeTaskWrapper generateDailyRewardTaskWrapper = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {
        @Override
        public void exec() {
            generateDailyReward(claimableRewards, true);
            refreshFooterViewState();
        }
    };

    /**
     * The first run is scheduled by subscriptionTrialSuggestTaskWrapperStart. Each run that still
     * finds a trial available shows the suggestion and reschedules itself with
     * timeSubscriptionTrialSuggestNext. If no trial is available, it does not reschedule, so the
     * chain stops.
     */
    public final SystemTimeTaskWrapper subscriptionTrialSuggestTaskWrapper = new SystemTimeTaskWrapper(
            systemTimeTaskManagerFactory) {
        @Override
        public void exec() {
            if (isTrialSubscriptionAvailable()) {
                showSubscriptionTrialSuggest();

                subscriptionTrialSuggestTaskWrapper.scheduleAfterSecWithTotalDuration(info.timeSubscriptionTrialSuggestNext);

                saveInWorkingThread();
            }
        }

    };

    /**
     * Timeout task of the active subscription with the latest timeoutTaskTime, recomputed by
     * updateActiveSubcsriptionsFlag; activate uses it to choose between queueing and upgrading.
     */
    public SystemTimeTaskWrapper longestTimeoutTask;

    /**
     * Pauses or resumes the subscription timers first, then publishes the new value through
     * timeSynchronizedFlag.
     */
    final HolderListener<MBoolean> timeSynchronizedListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean value,
                MBoolean oldValue) {
            doTimeCheck(value.value);

            timeSynchronizedFlag.setBoolean(value.value);
        }
    };

    /**
     * Each change of the lock retries scheduling the first trial suggestion.
     */
    HolderListener.Adapter<MBoolean> subscriptionTrialSuggestTaskWrapperStart = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean value, MBoolean oldValue) {
            subscriptionTrialSuggestTaskWrapperStart();
        }
    };

    /**
     * Shared by hasActiveSubscriptions and timeSynchronizedFlag, so either change recomputes the
     * footer.
     */
    HolderListener.Adapter<MBoolean> refreshViewMode = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean value, MBoolean oldValue) {
            refreshFooterViewState();
        }
    };

    /**
     * Info of the most recent subscription that timed out; persisted since version 3.
     */
    public SubscriptionInfo finishedSubscription;

    /**
     * Set by claimUpdReward and persisted since version 4. While true, evalLocked keeps the
     * feature locked; clear resets it.
     */
    public boolean terminated;

    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        if (type == ZooEventType.subscriptionActivated
                || type == ZooEventType.subscriptionTimeout
                || type == ZooEventType.subscriptionFinalTimeoutReward
                || type == ZooEventType.subscriptionDailyRewardClaimed) {
            refreshFooterViewState();
        }
    }

    /**
     * Checks in priority order: a non-empty claim wins, then active subscriptions, then an
     * inactive subscription with a trial, and MakeSubscriptionInfo as the fallback.
     */
    public void refreshFooterViewState() {

        if (!claimableRewards.isEmpty()) {
            viewMode.set(ViewMode.ClaimReward);
            return;
        }
        // With active subscriptions and nothing claimable, pendingRewards is rebuilt from the
        // active subscriptions before the mode is chosen.
        if (hasActiveSubscriptions.getBoolean() && claimableRewards.isEmpty()) {

            generateDailyReward(pendingRewards, true);

            if (!claimableRewards.isEmpty()) {
                viewMode.set(ViewMode.ClaimReward);
            } else {
                viewMode.set(ViewMode.WaitClaimReward);
            }

            return;
        }

        Subscription trialSubscription = getTrialSubscription();
        if (trialSubscription != null) {
            viewMode.set(ViewMode.TrialSubscription);
        } else {
            viewMode.set(ViewMode.MakeSubscriptionInfo);
        }
    }

    public void showSubscriptionTrialSuggest() {
        fireEvent(ZooEventType.subscriptionTrialSuggest, this);
    }

    /**
     * A trial is offered only when no subscription is active, none is queued, and some inactive
     * subscription has a trial.
     */
    private boolean isTrialSubscriptionAvailable() {
        if (isActiveSubscription()) {
            return false;
        }
        if (isWaitingForAnotherSubscription()) {
            return false;
        }
        if (getTrialSubscription() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        super.start();
        lock.updateLocked();

        if (subscriptions.isEmpty()) {
            hasActiveSubscriptions.setFalse();
            for (SubscriptionInfo info : subscriptionInfos) {
                Subscription subscription = obtainSubscription(info);
                subscriptions.add(subscription);
            }
        }

        if (zoo.player != null) {
            timeSynchronized = zoo.player.zooTimeAdapter.timeSynchronized;
            timeSynchronized.addListener(timeSynchronizedListener, true);
        }

        // Recomputes hasActiveSubscriptions and longestTimeoutTask from the restored subscription
        // state before the view-mode listeners are attached.
        updateActiveSubcsriptionsFlag();

        lock.locked.addListener(subscriptionTrialSuggestTaskWrapperStart, true);

        hasActiveSubscriptions.addListener(refreshViewMode);
        timeSynchronizedFlag.addListener(refreshViewMode);

        refreshFooterViewState();
    }

    /**
     * The isPending check keeps repeated lock changes from restarting a suggestion timer that is
     * already running; the state is saved so the schedule survives a reload.
     */
    public void subscriptionTrialSuggestTaskWrapperStart() {
        if (!lock.isLocked() && !subscriptionTrialSuggestTaskWrapper.isPending()) {
            if (isTrialSubscriptionAvailable()) {
                subscriptionTrialSuggestTaskWrapper
                        .scheduleAfterSecWithTotalDuration(info.timeSubscriptionTrialSuggestFirst);
                saveInWorkingThread();
            }
        }
    }

    /**
     * Wires a new bean to its info, to this owner and to its SKU, using the zoo executor.
     * initRewards runs last, after the info is assigned.
     */
    private Subscription obtainSubscription(SubscriptionInfo subscriptionInfo) {
        Subscription subscription = context.getBean(Subscription.class);
        subscription.subscriptionInfo = subscriptionInfo;
        subscription.subscriptions = this;
        subscription.sku.configure(subscriptionInfo.skuId, subscription, zoo.executor);
        subscription.initRewards();
        return subscription;
    }

    @Override
    public void clear() {
        super.clear();

        cancelDailyRewardGeneration();

        if (timeSynchronized != null) {
            timeSynchronized.removeListenerSafe(timeSynchronizedListener);
            timeSynchronized = null;
        }

        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            subscription.destroy();
        }

        subscriptions.clear();

        clearRewardsRegistry(claimableRewards);
        clearRewardsRegistry(pendingRewards);

        longestTimeoutTask = null;
        hasActiveSubscriptions.setFalse();
        dailyBonusClaimCounter = 0;
        subscriptionTrialSuggestTaskWrapper.cancel();
        generateDailyRewardTaskWrapper.cancel();

        lock.locked.removeListenerSafe(subscriptionTrialSuggestTaskWrapperStart);
        hasActiveSubscriptions.removeListenerSafe(refreshViewMode);
        timeSynchronizedFlag.removeListenerSafe(refreshViewMode);

        terminated = false;
    }

    /**
     * Removes from index 0 until the registry is empty and destroys each removed reward.
     */
    private void clearRewardsRegistry(Registry<AbstractReward> rewards) {
        while (rewards.size() > 0) {
            rewards.remove(0).destroy();
        }
    }

    /**
     * Adds the rewards of every active subscription into the registry, rebuilding it first when
     * clear is true. For example, two active subscriptions that each give 10 of one resource
     * produce a single entry of 20.
     */
    public void generateDailyReward(Registry<AbstractReward> rewards, boolean clear) {
        if (clear) {
            clearRewardsRegistry(rewards);
        }

        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            if (subscription.isActive()) {
                addToRewards(subscription, rewards);
            }
        }
    }

    public void addToRewards(Subscription subscription, Registry<AbstractReward> rewards) {
        for (int i = 0; i < subscription.rewardsRow1.size(); i++) {
            SubscriptionReward subscriptionReward = subscription.rewardsRow1.get(i);
            addToRewards(subscriptionReward, rewards);
        }

        for (int i = 0; i < subscription.rewardsRow2.size(); i++) {
            SubscriptionReward subscriptionReward = subscription.rewardsRow2.get(i);
            addToRewards(subscriptionReward, rewards);
        }
    }

    /**
     * Merges by type: the first existing reward that typeEquals the new one gets the amount added,
     * and the method returns. Otherwise a copy is appended. For example, an existing 5 plus an
     * incoming 3 of the same type gives 8.
     */
    private void addToRewards(SubscriptionReward subscriptionReward, Registry<AbstractReward> rewards) {
        for (int i = 0; i < rewards.getSize(); i++) {
            AbstractReward reward = rewards.get(i);
            if (reward.typeEquals(subscriptionReward)) {
                reward.amount += subscriptionReward.amount;
                return;
            }
        }

        AbstractReward newReward = new AbstractReward();
        subscriptionReward.copyTo(newReward);
        rewards.add(newReward);
    }

    /**
     * Walks backwards so that removing an entry does not skip the next index. Every matching entry
     * is reduced, and an entry at or below zero is removed and destroyed. For example, 20 minus 10
     * keeps 10, while 10 minus 10 removes the entry.
     */
    private void removeFromRewards(SubscriptionReward subscriptionReward, Registry<AbstractReward> rewards) {
        for (int i = rewards.getSize(); --i >= 0;) {
            AbstractReward reward = rewards.get(i);
            if (reward.typeEquals(subscriptionReward)) {
                reward.amount -= subscriptionReward.amount;
                if (reward.amount <= 0) {
                    rewards.remove(reward);
                    reward.destroy();
                }
            }
        }
    }

    public void openSubscriptionsView() {
        fireEvent(ZooEventType.subscriptionsViewOpened, this);
    }

    /**
     * True only when no subscription is active and at least one has a trial.
     */
    public boolean hasTrialSubscriptions() {
        boolean anyActive = false;
        boolean anyTrial = false;

        for (Subscription subscription : subscriptions) {
            anyActive |= subscription.isActive();
            anyTrial |= subscription.hasTrial();
        }

        return !anyActive && anyTrial;
    }

    /**
     * Ignored when the subscription is already active or queued. Days are converted to seconds, so
     * 30 days gives 2,592,000 s.
     */
    public void activate(Subscription subscription, int durationDays) {
        if (subscription.isActive() || subscription.isWaitingForAnotherSubscription()) {
            return;
        }

        float durationSec = durationDays * 3600f * 24f;

        // When another subscription is active, the longest active one by durationDays decides what
        // happens. If its duration is equal or longer, the new subscription is queued instead and
        // updateSubscriptions starts it later. Otherwise the new one takes over: the time left on
        // longestTimeoutTask is added as a bonus and the old one is inactivated. For example,
        // buying 30 days while a 7-day plan has 3 days left gives 30 days plus 259,200 s.
        if (longestTimeoutTask != null) {
            Subscription longestSubscriptionForUpgrades = findLongestSubscription(true);
            if (longestSubscriptionForUpgrades != null) {
                if (longestSubscriptionForUpgrades.subscriptionInfo.durationDays >= durationDays) {
                    subscription.setWaitingForAnotherSubscription(true);
                    subscription.inactivate();
                    updateActiveSubcsriptionsFlag();
                    save();
                    fireEvent(ZooEventType.subscriptionWaiting, subscription);
                    return;
                } else {
                    float bonusDurationSec = longestTimeoutTask.getTimeLeftSec();
                    durationSec += bonusDurationSec;
                    subscription.bonusDurationSec.setInt((int) bonusDurationSec);
                    longestSubscriptionForUpgrades.setTrialInProgress(false);
                    longestSubscriptionForUpgrades.inactivate();

                    fireEvent(ZooEventType.subscriptionBonus, subscription);
                }
            }
        }

        startSubscriptionTimeoutTask(subscription, durationSec);

        hasActiveSubscriptions.setTrue();
        updateActiveSubcsriptionsFlag();

        // Rebuilds claimableRewards so it reflects the new set of active subscriptions.
        generateDailyReward(claimableRewards, true);

        // The general reward shows the total over the actual duration. For example, a dailyAmount
        // of 10 over 30 actual days gives 300.
        if (subscription.generalReward != null) {
            subscription.generalReward.amount = subscription.generalReward.rewardInfo.dailyAmount
                    * subscription.getActualDurationDays();
        }

        fireEvent(ZooEventType.subscriptionActivated, subscription);

        save();
    }

    /**
     * Inactivates first so any earlier timeout is reset. It then schedules the timeout with a
     * total of actual days × 86,400,000 ms and a delay of durationSec. The absolute due time is
     * stored for save and doTimeCheck, and doTimeCheck cancels the task again at once if time is
     * not synchronized.
     */
    protected void startSubscriptionTimeoutTask(Subscription subscription, float durationSec) {
        subscription.inactivate();
        subscription.timeoutTask.scheduleAfterSec(systemTimeTaskManager,
                subscription.getActualDurationDays() * 3600L * 24 * 1000, durationSec);
        subscription.timeoutTaskTime = subscription.timeoutTask.task.get().getTime();
        subscription.setActiveFlag(true);

        doTimeCheck(timeSynchronized.getBoolean());
    }

    /**
     * With synchronized time, each active subscription's timeout and the daily reward task are
     * rescheduled if not already pending, with the remaining time taken as the stored absolute
     * time minus now. Without synchronized time, pending tasks are cancelled but their stored
     * times are kept, so the timers resume later.
     */
    private void doTimeCheck(boolean timeSynchronized) {
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            if (subscription.isActive()) {
                if (timeSynchronized) {
                    if (!subscription.timeoutTask.isPending()) {
                        subscription.timeoutTask.scheduleAfter(systemTimeTaskManager,
                                subscription.getActualDurationDays() * info.mainTimerTotalDurationSec * 1000L,
                                subscription.timeoutTaskTime - systime());
                    }
                } else {
                    if (subscription.timeoutTask.isPending()) {
                        subscription.timeoutTask.cancel();
                    }
                }
            }
        }

        // The check on a positive time keeps this from recreating a daily task that
        // cancelDailyRewardGeneration has cleared to -1.
        if (generateDailyRewardTaskTime > 0) {
            if (timeSynchronized) {
                if (!generateDailyRewardTaskWrapper.isPending()) {
                    long duration = info.mainTimerTotalDurationSec * 1000L;
                    long runNoEarlierThan = generateDailyRewardTaskTime - systime();
                    generateDailyRewardTaskWrapper.scheduleAfter(systemTimeTaskManager, duration, runNoEarlierThan);
                }
            } else {
                if (generateDailyRewardTaskWrapper.isPending()) {
                    generateDailyRewardTaskWrapper.cancel();
                }
            }
        }
    }

    /**
     * Requires a network connection and synchronized time. Pays out the rewards, plans the next
     * generation at the next reset, and counts the claim both globally and for each active
     * subscription. It fires the after-completion event only when nothing is active or queued any
     * more.
     */
    public void claimDailyReward() {
        if (!checkNetwork(true)) {
            return;
        }
        if (!timeSynchronizedFlag.getBoolean()) {
            return;
        }
        claimRewards(claimableRewards);

        scheduleDailyRewardGeneration(getResetTaskTime());

        dailyBonusClaimCounter++;
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            if (subscription.isActive()) {
                subscription.dailyBonusClaimCounter++;
            }
        }

        fireEvent(ZooEventType.subscriptionDailyRewardClaimed, this);
        if (isFinalReward()) {
            fireEvent(ZooEventType.subscriptionAfterCompletion, this);
        }
        save();
    }

    /**
     * All rewards count as trial income if any subscription is in its trial. Removal runs from the
     * end so indices stay valid. Energy boosters go to energy, resources go to metrics, and a
     * reward with neither set is only destroyed.
     */
    public void claimRewards(Registry<AbstractReward> rewards) {
        boolean regularIncome = true;
        for (Subscription subscription : subscriptions) {
            if (subscription.isTrialInProgress()) {
                regularIncome = false;
            }
        }

        for (int i = rewards.size() - 1; i >= 0; i--) {
            AbstractReward reward = rewards.remove(i);
            if (reward.energyBooster != null) {
                zoo.energy.addBooster(reward.energyBooster, reward.amount, regularIncome);
            } else if (reward.resourceType != null) {
                IncomeType incomeType = regularIncome ? IncomeType.subscriptionReward : IncomeType.subscriptionRewardTrial;
                zoo.metrics.addResource(incomeType, this, reward.resourceType, reward.amount);
            }
            reward.destroy();
        }
    }

    /**
     * Timers shorter than a day end at now plus their length; for example, 3600 s gives one hour
     * from now. Longer timers end at the next local midnight of the zoo calendar, so any moment on
     * a day maps to 00:00 of the following day.
     */
    public long getResetTaskTime() {
        long systime = systime();
        Calendar calendar = zooApi.getCalendar();
        calendar.setTimeInMillis(systime);
        if (info.mainTimerTotalDurationSec < 86400) {
            calendar.add(Calendar.SECOND, info.mainTimerTotalDurationSec);
        } else {
            // reset to 12:00 AM
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    public long getResetTaskDuration() {
        // The long literal makes the multiplication use long arithmetic.
        return info.mainTimerTotalDurationSec * 1000l;
    }

    /**
     * After the subscription stops, the longest queued subscription, if any, is started in its
     * place.
     */
    public void discardSubscription(Subscription subscription) {
        subscription.inactivate();

        updateSubscriptions();
    }

    /**
     * Picks the queued subscription with the largest durationDays, keeping the first one on ties.
     * Its waiting flag is cleared before activate, because activate returns early for waiting
     * subscriptions.
     */
    private void updateSubscriptions() {
        // start the longest waiting subscription, if any
        Subscription waitingSubscription = null;
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription candidate = subscriptions.get(i);
            if (candidate.isWaitingForAnotherSubscription()) {
                if (waitingSubscription == null
                        || waitingSubscription.subscriptionInfo.durationDays < candidate.subscriptionInfo.durationDays) {
                    waitingSubscription = candidate;
                }
            }
        }

        if (waitingSubscription != null) {
            waitingSubscription.setWaitingForAnotherSubscription(false);
            activate(waitingSubscription, waitingSubscription.getActualDurationDays());
        }

        updateActiveSubcsriptionsFlag();
        save();
    }

    /**
     * Clearing longestTimeoutTask before updateSubscriptions makes a promoted queued subscription
     * start with its own duration and no bonus. This subscription's share is then removed from
     * claimableRewards.
     */
    public void subscriptionTimeout(Subscription subscription) {
        subscription.setTrialInProgress(false);

        longestTimeoutTask = null;

        removeFromRewards(subscription, claimableRewards);

        updateSubscriptions();

        // When nothing is left active or queued and nothing is claimable, one day of this
        // subscription's rewards is offered as the final reward, and the trial suggestion chain
        // may start again.
        if (isFinalReward()) {
            if (claimableRewards.isEmpty()) {
                addToRewards(subscription, claimableRewards);
                save();
            }
            fireEvent(ZooEventType.subscriptionFinalTimeoutReward, subscription);
            subscriptionTrialSuggestTaskWrapperStart();
        }
        fireEvent(ZooEventType.subscriptionTimeout, subscription);

        finishedSubscription = subscription.subscriptionInfo;
        save();
    }

    /**
     * True when no subscription is active or queued.
     */
    public boolean isFinalReward() {
        return !isActiveSubscription() && !isWaitingForAnotherSubscription();
    }

    public void removeFromRewards(Subscription subscription, Registry<AbstractReward> rewards) {
        for (int i = 0; i < subscription.rewardsRow1.size(); i++) {
            SubscriptionReward subscriptionReward = subscription.rewardsRow1.get(i);
            removeFromRewards(subscriptionReward, rewards);
        }

        for (int i = 0; i < subscription.rewardsRow2.size(); i++) {
            SubscriptionReward subscriptionReward = subscription.rewardsRow2.get(i);
            removeFromRewards(subscriptionReward, rewards);
        }
    }

    /**
     * Also cancels daily reward generation once nothing is active. It then picks as
     * longestTimeoutTask the active subscription whose timeout is furthest away, keeping the first
     * one on ties.
     */
    private void updateActiveSubcsriptionsFlag() {
        boolean anyActive = isActiveSubscription();
        hasActiveSubscriptions.setBoolean(anyActive);
        if (!anyActive) {
            cancelDailyRewardGeneration();
        }
        longestTimeoutTask = null;
        long longest = 0;
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            if (subscription.isActive()) {
                if (longestTimeoutTask == null || longest < subscription.timeoutTaskTime) {
                    longestTimeoutTask = subscription.timeoutTask;
                    longest = subscription.timeoutTaskTime;
                }
            }
        }
    }

    public boolean isActiveSubscription() {
        return getActiveSubscription() != null;
    }

    /**
     * Returns the first active subscription in registry order, or null.
     */
    public Subscription getActiveSubscription() {
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription s = subscriptions.get(i);
            if (s.isActive()) {
                return s;
            }
        }
        return null;
    }

    public boolean isWaitingForAnotherSubscription() {
        boolean result = false;
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription s = subscriptions.get(i);
            if (s.isWaitingForAnotherSubscription()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Debug commands: reflection dispatch runs first, then the named commands. Commands that act
     * on one subscription need its id in the subscr parameter. speedupTimeout reschedules an
     * active subscription to end in 7 seconds.
     */
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        String cmd = request.getCmd();
        request.reflectionMethodByCommandExec(this);

        if ("subscription.locked".equals(cmd)) {
            lock.locked.inverse();
        }

        if ("subscriptionTrialSuggestTaskWrapper".equals(cmd)) {
            subscriptionTrialSuggestTaskWrapper.scheduleAfterSecWithTotalDuration(15);
        }

        if ("speedDailyReward".equals(cmd)) {
            speedDailyReward();
            return;
        }

        if ("updSystime".equals(cmd)) {
            // Shifts the global system time by the given delta; a value that is not a number makes
            // parseLong throw.
            SystemTime.setTimeDelta(Long.parseLong(request.get("systimeDelta")));
            return;
        }

        Subscription subscription = findSubscriptionById(request.get("subscr"));
        if (subscription == null) {
            return;
        }

        if ("speedupTimeout".equals(cmd)) {
            if (subscription.isActive()) {
                startSubscriptionTimeoutTask(subscription, 7);
            }
        } else if ("activate".equals(cmd)) {
            if (!subscription.isActive()) {
                subscription.activate();
            }
        } else if ("activateTrial".equals(cmd)) {
            if (!subscription.isActive()) {
                subscription.activateTrial();
            }
        } else if ("deactivate".equals(cmd)) {
            discardSubscription(subscription);
        }

    }

    /**
     * Replaces the pending daily generation by passing 7 as the reset time instead of a
     * getResetTaskTime value.
     */
    public void speedDailyReward() {
        cancelDailyRewardGeneration();
        scheduleDailyRewardGeneration(7);
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        super.processResponse(response, out);

        out.commandsForm("refresh", "subscriptionTrialSuggestTaskWrapper", "showSubscriptionTrialSuggest",
                "speedDailyReward", "fetchSkuInProgress", "subscription.locked");

        out.form().inputText("systimeDelta", "" + SystemTime.getTimeDelta()).submitCmd("updSystime").endForm();

        out.propertyTable("systime", new Date(systime()), "lock", lock, "hasActiveSubscriptions", hasActiveSubscriptions,
                "hasTrialSubscriptions", hasTrialSubscriptions(), "longestTimeoutTask",
                longestTimeoutTask, "generateDailyRewardTaskWrapper", generateDailyRewardTaskWrapper,
                "subscriptionTrialSuggestTaskWrapper", subscriptionTrialSuggestTaskWrapper, "dailyBonusClaimCounter",
                dailyBonusClaimCounter, "generateDailyRewardTaskTime",
                generateDailyRewardTaskTime == -1 ? null : new Date(generateDailyRewardTaskTime), "daysLeft",
                getDaysLeft(), "terminated", terminated);

        RegistryMap<SubscriptionReward, ObjInfo> rewardsLeft = getRewardsLeft();

        out.h3("rewardsLeft");
        out.tableHeader("#", "type", "objId", "amount");
        for (SubscriptionReward subscriptionReward : rewardsLeft) {
            ObjInfo id = subscriptionReward.getId();
            out.tr().tdRowNum().td(id.getObjType()).td(id.getObjId()).td(subscriptionReward.amount).endTr();
        }
        out.endTable();

        if (!lock.locked.getBoolean()) {
            out.h3("subscriptions: ");
            out.br();
            out.tableHeader("id", "active", "duration days", "trial", "rewards", "timeoutTaskTime", "timeout",
                    "dailyBonusClaimCounter", "BonusDurationDays", "ActualDurationDays", "action", "info");
            for (int i = 0; i < subscriptions.size(); i++) {
                Subscription subscription = subscriptions.get(i);
                out.tr();
                out.td(subscription.subscriptionInfo.id);
                out.td(Boolean.valueOf(subscription.isActive()));
                out.td(subscription.subscriptionInfo.durationDays);
                out.td(subscription.hasTrial() ? (subscription.isTrialUsed() ? "used" : "not used") : "none");
                out.td();
                {
                    out.tableHeader("resource", "amount", "amountTotal", "best");
                    renderRewards(out, subscription, subscription.rewardsRow1);
                    renderRewards(out, subscription, subscription.rewardsRow2);
                    out.endTable();
                }
                out.endTd();
                out.td(subscription.timeoutTaskTime);
                out.td(subscription.timeoutTask);
                out.td(subscription.dailyBonusClaimCounter);
                out.td(subscription.getBonusDurationDays());
                out.td(subscription.getActualDurationDays());
                out.td().form().inputHidden("subscr", subscription.subscriptionInfo.id);
                out.submitCmd("deactivate");
                if (subscription.isActive()) {
                    out.submitCmd("speedupTimeout");
                } else {
                    out.submitCmd("activate");
                    if (subscription.hasTrial()) {
                        out.submitCmd("activateTrial");
                    }
                }
                out.endForm().endTd();
                out.td(subscription.toInfoString());
                out.endTr();
            }
            out.endTable();

            if (hasActiveSubscriptions.getBoolean()) {
                out.h3("CLAIMABLE REWARDS:" + claimableRewards.getSize());
                if (claimableRewards.getSize() > 0) {
                    out.tableHeader("resource", "amount");
                    for (AbstractReward subscriptionReward : claimableRewards) {
                        out.tr();
                        out.td(subscriptionReward.resourceType != null ? subscriptionReward.resourceType.name()
                                : String.valueOf(subscriptionReward.energyBooster)).td(subscriptionReward.amount).endTr();
                    }
                    out.endTable();
                }
            }
        }
    }

    /**
     * One row per reward; the third column shows the daily amount times the actual days next to
     * getAmountTotal.
     */
    void renderRewards(HtmlWriter out, Subscription subscription, Registry<SubscriptionReward> rewardsRow) {
        for (SubscriptionReward reward : rewardsRow) {
            out.tr();
            out.td(reward.resourceType != null ? reward.resourceType.name() : String.valueOf(reward.energyBooster)).td(reward.amount)
                    .td(reward.amount + " * " + subscription.getActualDurationDays() + " = " + reward.getAmountTotal())
                    .td(Boolean.valueOf(reward.rewardInfo.showGeneralAmount)).endTr();
        }
    }

    /**
     * A null id returns null; otherwise this returns the first subscription whose info id matches.
     */
    public Subscription findSubscriptionById(String id) {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            if (subscription.subscriptionInfo.id.equals(id)) {
                return subscription;
            }
        }
        return null;
    }

    @Override
    public byte getVersion() {
        return 4;
    }

    @Override
    public void save(DataIO out) {

        // 0
        out.writeInt(dailyBonusClaimCounter);

        out.writeShort(subscriptions.size());
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            out.writeIdHash(subscription.subscriptionInfo);
            out.writeLong(subscription.timeoutTaskTime);
            out.writeInt(subscription.flags.getInt());
            out.writeInt(subscription.dailyBonusClaimCounter);
            out.writeInt(subscription.bonusDurationSec.getInt());
        }

        out.writeLong(generateDailyRewardTaskTime);

        // Each claimable reward is written as its resource enum, amount and booster id hash.
        out.writeShort(claimableRewards.size());
        for (int i = 0; i < claimableRewards.size(); i++) {
            AbstractReward reward = claimableRewards.get(i);
            out.writeEnum(reward.resourceType);
            out.writeInt(reward.amount);
            out.writeIdHash(reward.energyBooster);
        }

        // 2
        subscriptionTrialSuggestTaskWrapper.saveWithDuration(out);

        // 3
        out.writeIdHash(finishedSubscription);

        // 4
        out.writeBoolean(terminated);
    }

    @Override
    public void load(DataIO in) {

        // 0
        dailyBonusClaimCounter = in.readInt();

        int subscriptionsSize = in.readShort();
        for (int i = 0; i < subscriptionsSize; i++) {
            SubscriptionInfo subscriptionInfo = in.readIdHash(subscriptionInfos);
            Subscription subscription = obtainSubscription(subscriptionInfo);
            subscription.timeoutTaskTime = in.readLong();
            subscription.flags.setInt(in.readInt());
            subscription.dailyBonusClaimCounter = in.readInt();
            subscription.bonusDurationSec.setInt(in.readInt());
            subscriptions.add(subscription);
        }

        generateDailyRewardTaskTime = in.readLong();

        int rewardsSize = in.readShort();
        for (int i = 0; i < rewardsSize; i++) {
            AbstractReward reward = new AbstractReward();
            reward.resourceType = in.readEnum(ResourceType.class);
            reward.amount = in.readInt();
            // Data of version 0 has no booster field, so those rewards load without a booster.
            if (version > 0) {
                reward.energyBooster = in.readIdHash(zoo.energy.boosterInfos);
            }
            claimableRewards.add(reward);
        }

        // 2
        if (version >= 2) {
            subscriptionTrialSuggestTaskWrapper.loadWithDuration(in);
        }

        // 3
        if (version >= 3) {
            finishedSubscription = in.readIdHash(subscriptionInfos);
        }

        // 4
        if (version >= 4) {
            terminated = in.readBoolean();
        }
    }

    /**
     * Longest by durationDays, with the first one kept on ties; activeOnly limits the search to
     * active subscriptions. Returns null when nothing qualifies.
     */
    public Subscription findLongestSubscription(boolean activeOnly) {
        Subscription result = null;
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription candidate = subscriptions.get(i);
            if ((!activeOnly || candidate.isActive()) && (result == null || result.subscriptionInfo.durationDays < candidate.subscriptionInfo.durationDays)) {
                result = candidate;
            }
        }
        return result;
    }

    /**
     * Checks the network, synchronized time (firing an error event if missing), that the
     * subscription is not active or queued, and that its SKU is ready. Only then is the purchase
     * handed to the SKU.
     */
    public void purchase(Subscription subscription) {
        if (!checkNetwork()) {
            return;
        }

        if (timeSynchronized.isFalse()) {
            fireErrorEvent("networkDisconnected");
            return;
        }

        if (subscription.isActive() || subscription.isWaitingForAnotherSubscription()) {
            return;
        }

        if (!subscription.sku.ready.getBoolean()) {
            return;
        }

        subscription.sku.purchase();
    }

    /**
     * Fails validation when the subscriptions are not initialized or no info id matches. An active
     * match is prolonged; otherwise it is activated for its full durationDays.
     */
    public void consumeSubscription(SubscriptionInfo subscriptionInfo) {
        // consume subscription
        validate(!subscriptions.isEmpty(), "subscriptions not initialized");
        Subscription subscription = null;
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription candidate = subscriptions.get(i);
            if (candidate.subscriptionInfo.getId().equals(subscriptionInfo.getId())) {
                subscription = candidate;
                break;
            }
        }

        validate(subscription != null, "subscription not found for " + subscriptionInfo.getId());

        // prolong?
        if (subscription.isActive()) {
            prolongSubscription(subscription);
        } else {
            activate(subscription, subscription.subscriptionInfo.durationDays);
        }

        fireEvent(ZooEventType.subscriptionPurchased, subscription);
    }

    /**
     * The new timeout is the full duration plus the time left. For example, 30 days with 2 days
     * left gives 2,764,800 s.
     */
    private void prolongSubscription(Subscription subscription) {
        startSubscriptionTimeoutTask(subscription, subscription.subscriptionInfo.durationDays * 3600f * 24
                + subscription.timeoutTask.getTimeLeftSec());
        save();
    }

    /**
     * Stores the resulting absolute time so save and doTimeCheck can restore the task.
     */
    private void scheduleDailyRewardGeneration(long resetTaskTime) {
        long resetTaskDuration = getResetTaskDuration();
        generateDailyRewardTaskWrapper.schedule(resetTaskDuration, resetTaskTime);
        generateDailyRewardTaskTime = generateDailyRewardTaskWrapper.getTaskInstance().getTime();
        save();
    }

    /**
     * Setting -1 also stops doTimeCheck from rescheduling; the state is saved only when a pending
     * task was actually cancelled.
     */
    private void cancelDailyRewardGeneration() {
        generateDailyRewardTaskTime = -1;
        if (generateDailyRewardTaskWrapper.isPending()) {
            generateDailyRewardTaskWrapper.cancel();
            save();
        }
    }

    /**
     * Returns the first inactive subscription that has a trial, or null.
     */
    public Subscription getTrialSubscription() {
        for (int i = 0; i < subscriptions.size(); i++) {
            Subscription subscription = subscriptions.get(i);
            if (!subscription.isActive() && subscription.hasTrial()) {
                return subscription;
            }
        }
        return null;
    }

    /**
     * Built once by getBestReward from the overall longest subscription and reused afterwards.
     */
    private final Registry<SubscriptionReward> bestReward = LangHelper.registry();

    public Registry<SubscriptionReward> getBestReward() {
        if (bestReward.isEmpty()) {
            Subscription subscription = findLongestSubscription(false);
            copyRewards(subscription.rewardsRow1, bestReward);
            copyRewards(subscription.rewardsRow2, bestReward);
        }
        return bestReward;
    }

    /**
     * The copies have plus cleared.
     */
    private void copyRewards(Registry<SubscriptionReward> src, Registry<SubscriptionReward> out) {
        for (SubscriptionReward reward : src) {
            SubscriptionReward bestReward = new SubscriptionReward();
            reward.copyTo(bestReward);
            bestReward.plus = false;
            out.add(bestReward);
        }
    }

    /**
     * Uses the active subscription, or else the first one, and activates it if needed. The
     * 3-second timeout is posted through GdxHelper so it is applied after the activation.
     */
    public void debugActivateAndSpeedUp() {
        Subscription subscription;
        if (isActiveSubscription()) {
            subscription = getActiveSubscription();
        } else {
            subscription = subscriptions.get(0);
        }

        if (!subscription.isActive()) {
            subscription.activate();
        }

        final Subscription target = subscription;

        GdxHelper.post(new Runnable() {

            @Override
            public void run() {
                startSubscriptionTimeoutTask(target, 3);
            }
        });
    }

    /**
     * Opens the subscriptions view and queues a script: wait for the popup, point at the trial
     * button, then wait for the close with input allowed.
     */
    public void suggestTrialSubscription() {
        openSubscriptionsView();

        ScriptBatch b = zoo.scriptParser.obtainScriptBatch();

        b.popupWaitForOpen(PopupType.SubscriptionsView);
        b.pointerShow(ZooViewComponent.subscriptionTrialView_tryButton);
        b.popupWaitForClose(PopupType.SubscriptionsView).inputHandling = ScriptBatch.InputHandling.ALLOW;

        b.append();
    }

    /**
     * Sums the days left over all subscriptions.
     */
    public int getDaysLeft() {
        int result = 0;
        for (Subscription subscription : subscriptions) {
            result += subscription.getDaysLeft();
        }
        return result;
    }

    /**
     * Totals the rewards still due, keyed by reward id, for each subscription with days left. For
     * example, 10 of a resource per day with 5 days left adds 50.
     */
    public RegistryMap<SubscriptionReward, ObjInfo> getRewardsLeft() {
        RegistryMap<SubscriptionReward, ObjInfo> result = LangHelper.registryMap();
        for (Subscription subscription : subscriptions) {
            int daysLeft = subscription.getDaysLeft();
            if (daysLeft > 0) {
                addRewards(result, subscription.rewardsRow1, daysLeft);
                addRewards(result, subscription.rewardsRow2, daysLeft);
            }
        }
        return result;
    }

    /**
     * The first occurrence of an id is copied with its amount zeroed, then amount × days is added
     * for each source reward.
     */
    void addRewards(RegistryMap<SubscriptionReward, ObjInfo> sum, Registry<SubscriptionReward> src, int days) {
        for (SubscriptionReward reward : src) {
            SubscriptionReward amount = sum.findByKey(reward.getId());
            if (amount == null) {
                amount = new SubscriptionReward();
                reward.copyTo(amount);
                amount.amount = 0;
                sum.add(amount);
            }
            amount.amount += reward.amount * days;
        }
    }

    /**
     * Sets terminated, which keeps the feature locked, and grants every remaining reward at once
     * as final income. It saves before opening the upd view.
     */
    public void claimUpdReward() {
        terminated = true;

        RegistryMap<SubscriptionReward, ObjInfo> rewardsLeft = getRewardsLeft();
        for (SubscriptionReward amount : rewardsLeft) {
            if (amount.energyBooster != null) {
                zoo.energy.addBooster(amount.energyBooster, amount.amount, true);
            } else if (amount.resourceType != null) {
                zoo.metrics.addResource(IncomeType.subscriptionRewardFinal, this, amount.resourceType, amount.amount);
            }
        }
        save();

        // open upd view
        zoo.subscriptions2.showUpdView();
    }

}
