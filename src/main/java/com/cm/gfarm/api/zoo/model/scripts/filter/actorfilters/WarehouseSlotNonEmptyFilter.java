/*
 * Reports whether an actor shows a warehouse slot that holds something, reaching the slot through
 * the actor's user object, which must be a model-aware view.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.actorfilters;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class WarehouseSlotNonEmptyFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Actor actor) {
		// An actor whose user object is not such a view, or whose view's model is not a warehouse
		// slot, falls through to false.
		if (actor.getUserObject() instanceof ModelAwareGdxView) {
			Object model = ((ModelAwareGdxView)actor.getUserObject()).getModel();
			if (model instanceof WarehouseSlot) {
				// An amount of 0 or below counts as empty.
				return ((WarehouseSlot)model).amount.getInt() > 0;
			}
		}
		return false;
	}

	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
