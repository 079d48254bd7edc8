/*
 * Waits for a ZooEventType event, given as "event=<name>" or as a bare keyword, with an optional
 * count that defaults to 1.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

/**
 * An empty stub to wait for a model event.
 * 
 * @see ZooEventType
 * 
 */
public class WaitForBroadcastEventScript extends Script {

	protected final static String PARAM_EVENT_ID = "event";
	protected final static String PARAM_EVENT_COUNT = "count";

	public ZooEventType event;
	public ZooEventType event2;
	public int eventCount = 1;

	@Override
	public boolean applyParameter(String paramName, String paramValue) {
		if (PARAM_EVENT_ID.equals(paramName)) {
			event = ZooEventType.valueOf(paramValue);
		}

		if (PARAM_EVENT_COUNT.equals(paramName)) {
			eventCount = Integer.valueOf(paramValue);
		} else if (paramValue == null || paramValue.isEmpty()) {
			event = ZooEventType.valueOf(paramName);
		}

		return super.applyParameter(paramName, paramValue);
	}

	@Override
	public String toString() {
		return super.toString() + ", eventId=" + event;
	}
}
