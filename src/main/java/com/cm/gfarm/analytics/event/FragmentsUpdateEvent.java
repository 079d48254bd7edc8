/*
 * Fragments update event with an amount, the amount added and an update type; reset clears these
 * before the base fields.
 */
package com.cm.gfarm.analytics.event;

public class FragmentsUpdateEvent extends AbstractAnalyticsEvent {

	public int amount;

	public int added;
	
	public String updateType;

	@Override
	public void reset() {
		amount = 0;
		added = 0;
		updateType = null;
		super.reset();
	}
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.fragmentsUpdate;
	}
	
}
