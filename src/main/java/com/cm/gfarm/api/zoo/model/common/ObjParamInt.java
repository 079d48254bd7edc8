/*
 * Integer parameter keys read through ObjDescriptor and used as the sort key by
 * ObjDescriptorComparator.
 */
package com.cm.gfarm.api.zoo.model.common;

public enum ObjParamInt {
	UNLOCK_LEVEL,
	SPECIES_RARITY,
	SHOP_PRICE,
	UPGRADE_LEVEL

}
