package com.cm.gfarm.api.zoo.model.pointers;

/**
 * What a pointer's target is: a zoo unit or cell, a view component (ViewComponentRef), or the
 * model of a shop article or warehouse slot view.
 */
public enum PointerType {
	UNIT,
	CELL,
	VIEW_COMPONENT,
	SHOP_ARTICLE,
	WAREHOUSE_SLOT
}
