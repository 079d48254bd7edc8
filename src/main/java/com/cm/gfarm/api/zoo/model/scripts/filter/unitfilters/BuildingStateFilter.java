/*
 * Reads the state of a unit's Building component, or null when the unit has none, and parses
 * script text into a BuildingState.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class BuildingStateFilter extends Criterion {

	@Override
	public BuildingState accept(Zoo zoo, Unit unit) {
		if (!unit.containsComponent(Building.class)) {
			return null;
		}
		return unit.get(Building.class).state.get();
	}
	
	@Override
	public Object parseRawValue(String value) {
		try {
			// An unknown constant name makes valueOf throw IllegalArgumentException, which is
			// caught here so the script value becomes null instead.
			return BuildingState.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
