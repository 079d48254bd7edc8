/*
 * Passes scene actors whose user object is a model-aware view backed by a WarehouseSlot with a
 * positive amount; any other user object, or a slot at zero, is rejected.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class WarehouseSlotNonEmptyFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Actor actor) {
        if (actor.getUserObject() instanceof ModelAwareGdxView<?>) {
            Object actorModel = ((ModelAwareGdxView<?>) actor.getUserObject()).getModel();
            if (actorModel instanceof WarehouseSlot) {
                WarehouseSlot warehouseSlot = (WarehouseSlot) actorModel;
                return warehouseSlot.amount.getInt() > 0;
            }
        }
        return false;
    };
}
