/*
 * Warehouse detail view for CONSUMABLE slots. Its title is the message looked up for the slot
 * resource's type, and the other behaviour comes from the abstract slot details view.
 */
package com.cm.gfarm.ui.components.warehouse;

import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

import lorvario.common.api.layout.Layout;

@Layout
public class WarehouseConsumableView extends WarehouseSlotDetailsAbstractView {
    @Override
    public WarehouseSlotType getSlotType() {
        return WarehouseSlotType.CONSUMABLE;
    }
    
    @Override
    CharSequence getTitleText(WarehouseSlot model) {
        return getMessage(model.resource.getType());
    }
}
