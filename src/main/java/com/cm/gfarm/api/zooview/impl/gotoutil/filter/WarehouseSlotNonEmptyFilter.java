/*
 * Accepts an actor whose user object is a WarehouseSlotView bound to a slot holding a positive
 * amount.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.ui.components.warehouse.WarehouseSlotView;

public class WarehouseSlotNonEmptyFilter extends Filter {

	@Override
	public void dispose() {
	}	

	@Override
	public boolean accept(Actor actor) {
		boolean result = false;
		if (actor.getUserObject() instanceof WarehouseSlotView) {
			WarehouseSlotView warehouseSlotView = (WarehouseSlotView) actor.getUserObject();
			// getModel is only read once the view is bound. A slot amount of 0 or less gives
			// false.
			if (warehouseSlotView.isBound()) {
				WarehouseSlot warehouseSlot = warehouseSlotView.getModel();
				if (warehouseSlot.amount.getInt() > 0) {
					result = true;
				}
			}
		}
		return result;
	}

}
