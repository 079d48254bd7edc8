/*
 * Event carrying a friend count, which reset zeroes after clearing the base fields.
 */
package com.cm.gfarm.analytics.event;

public class FacebookFriendsReceivedEvent extends AbstractAnalyticsEvent {

	public int friendCount;
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.facebookFriendsReceived;
	}

	@Override
	public void reset() {
		super.reset();
		friendCount = 0;
	}

}
