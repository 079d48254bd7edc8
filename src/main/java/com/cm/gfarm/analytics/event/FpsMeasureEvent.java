/*
 * Event with a device model, a zoom flag and five fps float fields; it has no reset of its own.
 */
package com.cm.gfarm.analytics.event;

public class FpsMeasureEvent extends AbstractAnalyticsEvent {
	
	public boolean improvedZoomScale;
	
	public String deviceModel;

	public float fpsP999;
	public float fpsP99;
	public float fpsP90;
	public float fpsP75;
	public float fpsP50;

	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.fpsMeasure;
	}

}
