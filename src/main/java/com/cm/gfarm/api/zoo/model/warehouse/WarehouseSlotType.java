/*
 * Lists the slot kinds; WarehouseSlot treats a null type as a dummy slot.
 */
package com.cm.gfarm.api.zoo.model.warehouse;

public enum WarehouseSlotType {

	BUILDING,
	SPECIES,
	HABITATS;
	
}
