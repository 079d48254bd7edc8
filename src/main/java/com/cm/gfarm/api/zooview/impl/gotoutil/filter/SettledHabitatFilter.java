/*
 * Accepts a unit only if it has a Habitat component whose species is currently set; a unit without
 * a Habitat is rejected.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.model.Unit;

public class SettledHabitatFilter extends Filter {

	@Override
	public void dispose() {
	}	

	@Override
	public boolean accept(Unit unit) {
		boolean result = false;
		if (unit.containsComponent(Habitat.class)) {
			Habitat habitat = unit.get(Habitat.class);
			if (habitat.species.get() != null) {
				result = true;
			}
		}
		return result;
	}
}
