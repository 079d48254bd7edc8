/*
 * Reports whether a habitat's male species shows its feed bubble, reading only the male slot.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class SpeciesNeedingFoodFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Unit unit) {
		if (!unit.containsComponent(Habitat.class)) {
			return false;
		}
		Species species = unit.get(Habitat.class).male.get();
		// A habitat with no male gives false, the same as a unit with no Habitat.
		return species != null && species.showFeedBubble.getBoolean();
	}
	
	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
