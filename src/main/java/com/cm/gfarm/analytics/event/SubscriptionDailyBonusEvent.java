/*
 * Event with no fields of its own, mapped to the subscriptionDailyRewardClaimed type.
 */
package com.cm.gfarm.analytics.event;

public class SubscriptionDailyBonusEvent extends AbstractAnalyticsEvent {
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.subscriptionDailyRewardClaimed;
	}
		
}
