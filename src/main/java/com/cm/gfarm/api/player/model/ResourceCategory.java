package com.cm.gfarm.api.player.model;

public enum ResourceCategory {

	/**
	 * Essential resources, kept outside the warehouse.
	 */
	CURRENCY(false),

	/**
	 * Supportive resources that are stored in the warehouse.
	 */
	CONSUMABLE(true),

	/**
	 * Tools, stored in the warehouse.
	 */
	TOOL(true),
	;

	/**
	 * True when amounts of this category are held in the warehouse; only CURRENCY is false.
	 */
	public final boolean warehouseAware;

	private ResourceCategory(boolean warehouseAware) {
		this.warehouseAware = warehouseAware;
	}
}
