/*
 * Records completion of a festive event stage: the stage number, event id, an object id, and a
 * resource type with an amount. reset clears all of these after the base fields.
 */
package com.cm.gfarm.analytics.event;

public class EventStageCompleted extends AbstractAnalyticsEvent {

	public int festiveEventStage;
	
	public String festiveEventId;
	
	public String objId;

	public String resourceType;
	
	public int amount;

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.eventStageCompleted;
	}

	@Override
	public void reset() {
		super.reset();
		festiveEventStage = 0;
		festiveEventId = null;
		objId = null;
		resourceType = null;
		amount = 0;
	}

}
