/*
 * One entry in a status's unlock list. The type decides which fields apply: BEAUTY uses
 * beautyPoints, UPGRADE uses building and upgrade, BUILDING uses building, and SALARY entries
 * carry none.
 */
package com.cm.gfarm.api.zoo.model.status;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;

import lorvario.util.lang.AbstractEntity;

public class StatusUnlock extends AbstractEntity {

	public StatusUnlock(StatusUnlockType type) {
		this.type = type;
	}

	public StatusUnlockType type;
	public int beautyPoints;
	public BuildingUpgradeInfo upgrade;
	public BuildingInfo building;

	@Override
	public void reset() {
		super.reset();
		this.type = null;
		this.upgrade = null;
		this.building = null;
	}

	public BuildingType getBuildingType() {
		// Null for unlocks that have no building.
		return building != null ? building.type : null;
	}

	public boolean isBeauty() {
		return beautyPoints > 0;
	}

}
