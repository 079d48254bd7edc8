/*
 * Resource update event typed as income, with no fields beyond ResourceUpdateEvent.
 */
package com.cm.gfarm.analytics.event;

public class ResourceIncomeEvent extends ResourceUpdateEvent {

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.income;
	}

}
