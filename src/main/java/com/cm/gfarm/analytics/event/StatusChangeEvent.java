/*
 * Event with no fields of its own, typed as statusChange.
 */
package com.cm.gfarm.analytics.event;

public class StatusChangeEvent extends AbstractAnalyticsEvent {


	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.statusChange;
	}
	
}
