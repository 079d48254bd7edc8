// Stand-in for the ironSource user segment: taken and not used, as there is no ad service.
package com.ironsource.mediationsdk;

public class IronSourceSegment {

	public void setLevel(int level) {
	}

	public void setIsPaying(boolean paying) {
	}
}
