/*
 * Filters habitats by optional family and pair flags, a minimum occupant count, and by passing
 * each present adult through speciesFilter. A null flag or a zero minimum means no constraint.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import lorvario.util.lang.AbstractFilter;

public class HabitatFilter extends AbstractFilter<Habitat> {

	public Boolean family;
	public Boolean pair;
	public int speciesCountMin;
	
	public final SpeciesFilter speciesFilter = new SpeciesFilter();

	/**
	 * Leaves speciesFilter's own settings untouched.
	 */
	@Override
	public void reset() {
		family = null;
		pair = null;
		speciesCountMin = 0;
	}

	@Override
	public boolean accept(Habitat habitat) {
		Boolean familyLocal = family;
		if (familyLocal != null) {
			// The XOR rejects when the habitat's answer differs from the wanted value.
			if (familyLocal ^ habitat.isFamily()) {
				return false;
			}
		}
		Boolean pairLocal = pair;
		if (pairLocal != null) {
			if (pairLocal ^ habitat.isPair()) {
				return false;
			}
		}
		if (speciesCountMin > 0) {
			if (habitat.getSpeciesCount() < speciesCountMin) {
				return false;
			}
		}
		{
			Species male = habitat.getMale();
			if (male != null) {
				if (!speciesFilter.accept(male)) {
					return false;
				}
			}
		}
		{
			Species female = habitat.getFemale();
			if (female != null && !speciesFilter.accept(female)) {
				return false;
			}
		}
		return true;
	}

}
