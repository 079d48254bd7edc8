// Stand-in for an ironSource rewarded placement; none is rewarded here.
package com.ironsource.mediationsdk.model;

public interface Placement {
	String getRewardName();

	int getRewardAmount();
}
