/*
 * Accepts a unit whose Habitat holds a species with its showFeedBubble flag on. A missing Habitat
 * or an empty habitat gives false.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;

import lorvario.common.api.unit.model.Unit;

public class SpeciesNeedingFoodFilter extends Filter {

	@Override
	public boolean accept(Unit unit) {
		boolean result = false;
		if (unit.containsComponent(Habitat.class)) {
			Habitat habitat = unit.get(Habitat.class);
			Species species = habitat.species.get();
			if (species != null && species.showFeedBubble.getBoolean()) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void dispose() {
	}

}
