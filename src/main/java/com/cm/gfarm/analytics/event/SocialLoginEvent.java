package com.cm.gfarm.analytics.event;

/**
 * Records a network linked to the account. Reset clears network.
 */
public class SocialLoginEvent extends AbstractAnalyticsEvent {
	
	/**
	 * Type of social service that the player just linked with her account.
	 */
	public String network;

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.socialLogin;
	}

	@Override
	public void reset() {
		super.reset();
		network = null;
	}
	
}
