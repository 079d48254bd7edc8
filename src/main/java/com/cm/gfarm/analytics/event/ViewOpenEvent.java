/*
 * Event carrying the object id of an opened view.
 */
package com.cm.gfarm.analytics.event;

public class ViewOpenEvent extends AbstractAnalyticsEvent {
	
	public String objId;
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.viewOpen;
	}
	
}
