/*
 * Building view adapter whose spine animation is always the "idle" one.
 */
package com.cm.gfarm.api.zooview.impl.building;

public class BoxOfficeViewAdapter extends BuildingViewAdapter {

	@Override
	protected String getSpineAnimationId() {
		return "idle";
	}

}
