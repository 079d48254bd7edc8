/*
 * Base for analytics event records: it holds shared numeric fields and an optional string-keyed
 * payload, and reset zeroes them so an instance can be refilled.
 */
package com.cm.gfarm.analytics.event;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAnalyticsEvent {
	
	public long ts;
	
	public long zid;

	public int v;
	
	public long sid;
	
	public byte l;
	
	public byte s;
	
	/**
	 * Found once at construction by the exact runtime class; it is null for a class with no
	 * AnalyticsEventType constant.
	 */
	private AnalyticsEventType type = AnalyticsEventType.find(this);
	
	public Map<String, Object> payload;
	
	public AnalyticsEventType getType() {
		assert type != null;
		return type;
	}
	
	public void addPayload(String key, Object value) {
		// A null key or value is ignored, and the map is created on the first accepted entry.
		if (key == null || value == null) {
			return;
		}

		if (payload == null) {
			payload = new HashMap<String, Object>();
		}

		payload.put(key, value);
	}

	public void reset() {
		ts = 0;
		sid = 0;
		zid = 0;
		v = 0;
		l = 0;
		s = 0;
		if (payload != null) {
			payload.clear();
		}
	}
	
}
