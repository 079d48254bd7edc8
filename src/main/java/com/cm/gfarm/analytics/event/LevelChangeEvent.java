/*
 * Event with no fields of its own, typed as levelChange.
 */
package com.cm.gfarm.analytics.event;

public class LevelChangeEvent extends AbstractAnalyticsEvent {


	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.levelChange;
	}
	
}
