/*
 * Generic event with a category, action, label and numeric value, all cleared by reset after the
 * base fields.
 */
package com.cm.gfarm.analytics.event;

public class GoogleEvent extends AbstractAnalyticsEvent {
	
	public String category;

	public String action;

	public String label;

	public long value;

	@Override
	public void reset() {
		super.reset();
		category = null;
		action = null;
		label = null;
		value = 0;
	}

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.google;
	}

}
