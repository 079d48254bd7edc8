/*
 * Event naming a social network in network; reset nulls it after the base fields.
 */
package com.cm.gfarm.analytics.event;

public class SocialLogoutEvent extends AbstractAnalyticsEvent {
	
	public String network;

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.socialLogout;
	}

	@Override
	public void reset() {
		super.reset();
		network = null;
	}
	
}
