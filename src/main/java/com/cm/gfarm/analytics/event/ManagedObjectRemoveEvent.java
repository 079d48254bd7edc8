/*
 * Object event recording the removal reason; reset nulls the reason after the inherited object
 * fields.
 */
package com.cm.gfarm.analytics.event;

public class ManagedObjectRemoveEvent extends AbstractObjEvent {

	public ObjRemoveReason reason;
	
	@Override
	public void reset() {
		super.reset();
		reason = null;
	}
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.managedObjectRemove;
	}
	
}
