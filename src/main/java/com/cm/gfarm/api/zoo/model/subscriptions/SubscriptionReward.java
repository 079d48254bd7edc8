/*
 * A daily reward shown for one subscription. copyTo extends the base copy with the subscription
 * link, the source info and the plus marker.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import com.cm.gfarm.api.zoo.model.common.AbstractReward;

public class SubscriptionReward extends AbstractReward {

	public Subscription subscription;

	public SubscriptionRewardInfo rewardInfo;

	public boolean plus;
	
	@Override
	public void destroy() {
		super.destroy();
		subscription = null;
		rewardInfo = null;
		plus = false;
	}
	
	public void copyTo(SubscriptionReward reward) {
		super.copyTo(reward);
		reward.subscription = subscription;
		reward.rewardInfo = rewardInfo;
		reward.plus = plus;
	}
	
	/**
	 * Daily amount times the current actual duration, e.g. 5 × 31 = 155.
	 */
	public int getAmountTotal() {
		return amount * subscription.getActualDurationDays();
	}
}
