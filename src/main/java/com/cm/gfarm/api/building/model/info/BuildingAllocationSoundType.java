/*
 * Sound category values, KIOSK or DECOR, held by BuildingInfo.allocationSound.
 */
package com.cm.gfarm.api.building.model.info;

public enum BuildingAllocationSoundType {

	KIOSK, DECOR
}
