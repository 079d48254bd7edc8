/*
 * Session end event holding the length in whole minutes; reset zeroes it before the base fields.
 */
package com.cm.gfarm.analytics.event;

public class SessionEndEvent extends AbstractAnalyticsEvent {

	public int sessionLengthInMinutes;
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.sessionEnd;
	}

	@Override
	public void reset() {
		sessionLengthInMinutes = 0;
		super.reset();
	}
	
}
