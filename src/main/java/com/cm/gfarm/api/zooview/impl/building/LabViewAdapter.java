/*
 * Shows a lab with "idle-0" while the building is locked and the default "idle" clip otherwise.
 */
package com.cm.gfarm.api.zooview.impl.building;

public class LabViewAdapter extends BuildingViewAdapter {

	public static final String DEFAULT_ANIMATION_ID = "idle";
	
	@Override
	protected String getSpineAnimationId() {
		return building.isLocked() ? "idle-0" : DEFAULT_ANIMATION_ID;
	}

}
