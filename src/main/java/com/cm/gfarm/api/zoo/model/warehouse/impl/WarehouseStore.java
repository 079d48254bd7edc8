/*
 * Holds a warehouse slot and an amount together; reset clears both after the parent state so the
 * entity can be reused.
 */
package com.cm.gfarm.api.zoo.model.warehouse.impl;

import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.AbstractEntity;

public class WarehouseStore extends AbstractEntity {

	/*-------------------------------------------------------------------------------------------------
	 * FIELDS
	 *-------------------------------------------------------------------------------------------------*/

	public WarehouseSlot slot;
	public int amount;
	

	/*-------------------------------------------------------------------------------------------------
	 * METHODS
	 *-------------------------------------------------------------------------------------------------*/
	
	@Override
	public void reset() {
		super.reset();
		// The slot reference is dropped so a reset entity no longer points at any slot.
		slot = null;
		amount = 0;
	}

	
}
