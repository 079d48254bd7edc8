/*
 * Models one purchasable, time-limited subscription: its config, its daily rewards split into two
 * display rows plus an optional total, and a bitmask of trial and active state. Activation,
 * purchase, consumption and saving go through the owning Subscriptions, and the timeout task calls
 * back into it when time runs out. Both subscriptions and subscriptionInfo must be set before
 * initRewards, reset or any activation. reset and destroy call inactivate, which saves through
 * subscriptions, so destroy nulls that link only afterwards.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MIntHolder;

public class Subscription extends GenericBean implements PurchaseHandler, IdAware<String> {

	public SubscriptionInfo subscriptionInfo;

	public Subscriptions subscriptions;

	/**
	 * Distinct bits OR-ed into flags: activating a trial sets bits 1 and 2, giving flags 3.
	 */
	private static final int FLAG_TRIAL_USED = 1;
	private static final int FLAG_TRIAL_IN_PROGRESS = 2;
	private static final int FLAG_WAITING_FOR_ANOTHER_SUBSCRIPTION = 4;
	private static final int FLAG_ACTIVE = 8;
	
	@Autowired
	public Sku sku;

	public final Registry<SubscriptionReward> rewardsRow1 = LangHelper.registry();

	public final Registry<SubscriptionReward> rewardsRow2 = LangHelper.registry();

	public SubscriptionReward generalReward;
	
	/**
	 * Stays -1 while there is no stored end time. getDaysLeft reads it in systime() units and
	 * divides by 1000 to get seconds.
	 */
	public long timeoutTaskTime = -1;
	public SystemTimeTaskWrapper timeoutTask = new SystemTimeTaskWrapper() {

		@Override
		public void exec() {
			// The stored time and the active flag are cleared before Subscriptions is notified, so
			// the callback sees this subscription as timed out.
			timeoutTaskTime = -1;
			setActiveFlag(false);
			subscriptions.subscriptionTimeout(Subscription.this);
		}
	};

	public final MIntHolder flags = LangHelper.intHolder();

	public int dailyBonusClaimCounter = 0;
	
	public final MIntHolder bonusDurationSec = LangHelper.intHolder();
	
    public void initRewards() {
    	// Every reward info whose subscriptionId matches this id becomes a reward bean. It goes
    	// into row 2 when showInSecondRow is set, otherwise into row 1.
    	for (int i = 0; i < subscriptions.subscriptionRewardInfos.size(); i++) {
			SubscriptionRewardInfo rewardInfo = subscriptions.subscriptionRewardInfos.getByIndex(i);
			if (rewardInfo.subscriptionId.equals(subscriptionInfo.getId())) {
				SubscriptionReward reward = context.getBean(SubscriptionReward.class);
				reward.resourceType = rewardInfo.resourceType;
				reward.energyBooster = subscriptions.zoo.energy.boosterInfos.findById(rewardInfo.energyBoosterId);
				reward.amount = rewardInfo.dailyAmount;
				reward.subscription = this;
				reward.rewardInfo = rewardInfo;
				reward.plus = rewardInfo.showPlus;
				if (rewardInfo.showInSecondRow) {
					rewardsRow2.add(reward);
				} else {
					rewardsRow1.add(reward);
				}
				if (rewardInfo.showGeneralAmount) {
					// Only the first reward with showGeneralAmount becomes generalReward. Its
					// amount is fixed here as daily times actual days (10 × 30 = 300), while
					// getAmountTotal recomputes on each call.
					if (generalReward == null) {
						generalReward = context.getBean(SubscriptionReward.class);
						reward.copyTo(generalReward);
						generalReward.amount = generalReward.amount * getActualDurationDays();
						generalReward.plus = false;
					}
					
				}
			}
		}
    }

	@Override
	public void reset() {
		super.reset();
		// Clears every flag at once. inactivate then cancels the timer and saves the cleared
		// state.
		flags.setNull();
		inactivate();
		clearRewardsRegistry(rewardsRow1);
		clearRewardsRegistry(rewardsRow2);
		if (generalReward != null) {
			generalReward.destroy();
			generalReward = null;
		}
		dailyBonusClaimCounter = 0;
		bonusDurationSec.setNull(); 
 	}
	
	@Override
	public void destroy() {
		flags.reset();
		inactivate();
		subscriptions = null;
		subscriptionInfo = null;
		clearRewardsRegistry(rewardsRow1);
		clearRewardsRegistry(rewardsRow2);
		super.destroy();
	}
	
	public void inactivate() {
		this.timeoutTaskTime = -1;
		this.timeoutTask.cancel();
		setActiveFlag(false);
		subscriptions.save();
	}
	
	private void clearRewardsRegistry(Registry<SubscriptionReward> rewards) {
		// Removes from the front and destroys each reward until the registry is empty.
		while (rewards.size() > 0) {
			SubscriptionReward reward = rewards.remove(0);
			reward.destroy();
		}
	}
	
	public boolean isActive() {
		// Active while an end time is stored or the timer is still pending.
		return (timeoutTaskTime > 0) || timeoutTask.isPending();
	}
	
	public boolean hasTrial() {
		// True only if the trial length is positive and the trial is neither used nor running.
		// activateTrial sets both flags, so this turns false afterwards.
		return (subscriptionInfo.trialDurationDays > 0 && !isTrialUsed() && !isTrialInProgress()); 
	}
	
	public boolean hasReward(ResourceType type) {
		for (int i = 0; i < rewardsRow1.size(); i++) {
			if (rewardsRow1.get(i).resourceType == type) {
				return true;
			}
		}
		for (int i = 0; i < rewardsRow2.size(); i++) {
			if (rewardsRow2.get(i).resourceType == type) {
				return true;
			}
		}
		return false;
	}

	public void activateTrial() {
		setTrialUsed(true);
		setTrialInProgress(true);
		subscriptions.activate(this, subscriptionInfo.trialDurationDays);
	}
	
	public void activate() {
		subscriptions.activate(this, subscriptionInfo.durationDays);
	}
	
	public int getActualDurationDays() {
	 	// A running trial uses the trial length; otherwise the regular length applies. Whole bonus
	 	// days are added on top, so 30 days plus 100000 bonus seconds gives 31.
	 	return (isTrialInProgress() ? subscriptionInfo.trialDurationDays : subscriptionInfo.durationDays) + getBonusDurationDays();
	}
	
	public int getBonusDurationDays() {
		int sec = bonusDurationSec.getInt();
		if (sec > 0) {
			// Integer division drops partial days, so 172799 s gives 1. Zero or negative seconds
			// count as no bonus.
			return sec / 86400;
		} 
		return 0;
	}
	
	public void purchase() {
		subscriptions.purchase(this);
	}
	
	public boolean isTrialUsed() {
		return isFlagSet(FLAG_TRIAL_USED);
	}

	public void setTrialUsed(boolean val) {
		setFlag(FLAG_TRIAL_USED, val);
	}

	public boolean isTrialInProgress() {
		return isFlagSet(FLAG_TRIAL_IN_PROGRESS);
	}

	public void setTrialInProgress(boolean val) {
		setFlag(FLAG_TRIAL_IN_PROGRESS, val);
	}
	
	public boolean isWaitingForAnotherSubscription() {
		return isFlagSet(FLAG_WAITING_FOR_ANOTHER_SUBSCRIPTION);
	}
	
	public void setWaitingForAnotherSubscription(boolean val) {
		setFlag(FLAG_WAITING_FOR_ANOTHER_SUBSCRIPTION, val);
	}
	
	public void setActiveFlag(boolean val) {
		setFlag(FLAG_ACTIVE, val);
	}
	
	public boolean isFlagSet(int flag) {
		// The flags are small positive bits, so a nonzero AND means the bit is set.
		return (flags.getInt() & flag) > 0;
	}

	public void setFlag(int flag, boolean val) {
		if (val) {
			flags.setInt(flags.getInt() | flag);
		} else {
			// AND with the complement clears only this bit and keeps the others.
			flags.setInt(flags.getInt() & (~flag));
		}
	}

	public String toInfoString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Subscription").append(" \n");
		sb.append("isActive=").append(isActive()).append("\n");
		sb.append("hasTrial=").append(hasTrial()).append("\n");
		sb.append("isTrialUsed=").append(isTrialUsed()).append("\n");
		sb.append("isTrialInProgress=").append(isTrialInProgress()).append("\n");
		sb.append("isWaitingForAnotherSubscription=").append(isWaitingForAnotherSubscription());
		return sb.toString();
	}

	@Override
	public void onPurchase() {
		// Only a successful purchase consumes the subscription.
		if (sku.isPurchaseSuccess()) {
			subscriptions.consumeSubscription(subscriptionInfo);
		}
	}

	@Override
	public String getId() {
		return subscriptionInfo.id;
	}
	
	public int getDaysLeft() {
		if (isActive()) {
			// Uses the timer's remaining seconds when it is pending, otherwise the stored end
			// time. The result is truncated to whole days, so 216000 s (2.5 days) gives 2.
			float sec = timeoutTask.isPending() ? timeoutTask.getTimeLeftSec() : (timeoutTaskTime - systime()) / 1000L;
			return (int)(sec / 86400f);
		} else if (isWaitingForAnotherSubscription()) {
			// A subscription queued behind another has not started yet, so it reports its full
			// duration.
			return getActualDurationDays();
		} else {
			return 0;
		}
	}
	
}
