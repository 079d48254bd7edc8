/*
 * Pairs a warehouse slot with an amount, and reset returns them to null and zero.
 */
package com.cm.gfarm.api.zoo.model.warehouse;

import lorvario.util.lang.AbstractEntity;

public class WarehouseStore extends AbstractEntity {

	public WarehouseSlot slot;
	
	public int amount;

	@Override
	public void reset() {
		super.reset();
		slot = null;
		amount = 0;
	}
	
}
