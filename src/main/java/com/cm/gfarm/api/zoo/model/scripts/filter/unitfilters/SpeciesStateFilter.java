/*
 * Gives the state of the baby in a unit's Habitat, fetched through getBaby, and parses script text
 * into a BabySpeciesState.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class SpeciesStateFilter extends Criterion {

	@Override
	public BabySpeciesState accept(Zoo zoo, Unit unit) {
		if (!unit.containsComponent(Habitat.class)) {
			return null;
		}
		// A missing Habitat and a habitat without a baby both give null, so a script cannot tell
		// them apart through this value.
		BabySpecies babySpecies = unit.get(Habitat.class).getBaby();
		if (babySpecies != null) {
			return babySpecies.state.get();
		}
		return null;
	}
	
	@Override
	public Object parseRawValue(String value) {
		// Text that names no constant also becomes null, because the IllegalArgumentException is
		// caught.
		try {
			return BabySpeciesState.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
