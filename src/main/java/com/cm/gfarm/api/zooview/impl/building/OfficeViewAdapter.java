/*
 * Shows an office as "idle-0" while it is locked and "idle" otherwise.
 */
package com.cm.gfarm.api.zooview.impl.building;

public class OfficeViewAdapter extends BuildingViewAdapter {

	@Override
	protected String getSpineAnimationId() {
		return building.isLocked() ? "idle-0" : "idle";
	}

}
