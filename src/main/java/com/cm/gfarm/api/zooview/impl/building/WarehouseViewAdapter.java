/*
 * Shows a warehouse building with the spine idle clip, switching to the "idle-0" variant while the
 * building is locked. As a boolean holder listener, it refreshes the renderer after any change it
 * is subscribed to.
 */
package com.cm.gfarm.api.zooview.impl.building;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class WarehouseViewAdapter extends BuildingViewAdapter implements HolderListener<MBoolean> {

	public static final String DEFAULT_ANIMATION_ID = "idle";

	@Override
	protected String getSpineAnimationId() {
		return building.isLocked() ? DEFAULT_ANIMATION_ID + "-0" : DEFAULT_ANIMATION_ID;
	}

	@Override
	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
		updateRenderer();
	}

	@Override
	public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	}

}
