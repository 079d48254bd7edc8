/*
 * Beauty change event carrying an index and a threshold; reset zeroes both after the base fields.
 */
package com.cm.gfarm.analytics.event;

public class BeautyChangeEvent extends AbstractAnalyticsEvent {

	public int index;
	
	public int threshold;
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.beautyChange;
	}

	@Override
	public void reset() {
		super.reset();
		index = 0;
		threshold = 0;
	}

}
