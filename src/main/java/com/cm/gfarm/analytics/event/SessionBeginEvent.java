/*
 * Session start event carrying a boolean first flag.
 */
package com.cm.gfarm.analytics.event;

public class SessionBeginEvent extends AbstractAnalyticsEvent {

	public boolean first;
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.sessionBegin;
	}
	
}
