/*
 * Binding stores the unit's Decoration component in decoration and unbinding clears it, so the
 * field is set only while a unit is bound.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.Decoration;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;

import lorvario.common.api.unit.Unit;

public class DecorationSelection extends UnitSelectionImpl {

	public Decoration decoration;

	@Override
	public void onBind(Unit unit) {
		super.onBind(unit);

		decoration = unit.get(Decoration.class);
	}

	@Override
	public void onUnbind(Unit unit) {
		super.onUnbind(unit);

		decoration = null;
	}

}
