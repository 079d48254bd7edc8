/*
 * Gives the HabitatType of a unit's Habitat component, or null when the unit has none. Script text
 * that names no HabitatType constant parses to null, because the IllegalArgumentException from
 * valueOf is caught.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class HabitatTypeFilter extends Criterion {

	@Override
	public HabitatType accept(Zoo zoo, Unit unit) {
		Habitat habitat = unit.find(Habitat.class);
		if (habitat == null) {
			return null;
		}
		return habitat.getType();
	}
	
	@Override
	public Object parseRawValue(String value) {
		try {
			return HabitatType.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
