/*
 * Gives a habitat unit's species count from getSpeciesCount, or 0 for a unit without a Habitat.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class SpeciesCountFilter extends Criterion {

	@Override
	public Integer accept(Zoo zoo, Unit unit) {
		Habitat habitat = unit.find(Habitat.class);
		if (habitat != null) {
			return habitat.getSpeciesCount();
		}
		return 0;
	}
	
	@Override
	public Object parseRawValue(String value) {
		// Integer.valueOf throws NumberFormatException when the script text is not a decimal
		// integer.
		return Integer.valueOf(value);
	}

}
