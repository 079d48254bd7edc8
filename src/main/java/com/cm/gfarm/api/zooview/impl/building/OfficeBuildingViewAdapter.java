/*
 * Tints an office building with the locked color while it is locked, but only for building types
 * whose shadeLocked flag is set. Binding subscribes to the lock flag when that flag is set.
 * Unbinding unsubscribes and takes the color off if the building is still locked.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class OfficeBuildingViewAdapter extends ZooUnitViewAdapter implements HolderListener<MBoolean> {

	OfficeBuilding officeBuilding;
	
	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);
		officeBuilding = unit.get(OfficeBuilding.class);
		// Types without shadeLocked never get a listener or the tint.
		if (officeBuilding.building.info.type.shadeLocked) {
			officeBuilding.locked.addListener(this, true);
		}
	}

	@Override
	protected void onUnbind(UnitView view) {
		if (officeBuilding.building.info.type.shadeLocked) {
			officeBuilding.locked.removeListener(this);
			// If the building is still locked, the tint is still on, so it is removed here.
			if (officeBuilding.locked.getBoolean()) {
				removeColor(zooViewInfo.lockedOfficeBuildingColor);
			}
		}
		officeBuilding = null;
		super.onUnbind(view);
	}
	
	@Override
	public void reset() {
		super.reset();
		officeBuilding = null;
	}

	@Override
	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
		// The lock state is passed along with the configured color on each change of the flag.
		addColor(zooViewInfo.lockedOfficeBuildingColor, newValue.value);
	}

	@Override
	public void beforeSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
	}
	
}
