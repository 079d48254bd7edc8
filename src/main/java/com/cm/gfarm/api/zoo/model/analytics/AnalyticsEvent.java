package com.cm.gfarm.api.zoo.model.analytics;

/**
 * Payload of ZooEventType.analyticsEvent: a hit of category, action, label and value, with the
 * time it refers to, or null.
 */
public class AnalyticsEvent {

	public String category;

	public Object action;

	public Object label;

	public long value;

	public Long time;
}
