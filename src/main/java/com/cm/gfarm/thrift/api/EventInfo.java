/*
 * Holds an event's EventState together with its stage as a free-form string; both stay null until
 * they are set.
 */
package com.cm.gfarm.thrift.api;

public class EventInfo {

	private EventState state;
	private String eventStage;

	public EventState getState() {
		return state;
	}

	public void setState(EventState state) {
		this.state = state;
	}

	public String getEventStage() {
		return eventStage;
	}

	public void setEventStage(String eventStage) {
		this.eventStage = eventStage;
	}

}
