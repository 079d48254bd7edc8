/*
 * Accepts a unit whose Habitat holds a species in the SpeciesState named by the filter argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesState;

import lorvario.common.api.unit.model.Unit;

public class SpeciesStateFilter extends Filter {
	
	private SpeciesState speciesState;
	
	@Override
	public boolean setArgument(String keyword) {
		boolean result = false;
		try {
			speciesState = SpeciesState.valueOf(keyword);
			result = true;
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	@Override
	public boolean accept(Unit unit) {
		boolean result = false;
		if (unit.containsComponent(Habitat.class)) {
			Habitat habitat = unit.get(Habitat.class);
			Species species = habitat.species.get();
			// The species null check comes first, so an empty habitat never matches, whatever
			// state is wanted.
			if (species != null && species.state.get() == speciesState) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void dispose() {
		speciesState = null;
	}

}
