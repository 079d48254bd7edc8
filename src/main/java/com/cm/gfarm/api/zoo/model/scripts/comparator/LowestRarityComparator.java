/*
 * Ranks units by their habitats: when both are habitats, the one holding baby species compares
 * smaller, otherwise the species each would unsettle decide by rarity ordinal. Statics and
 * obstacles compare equal and pass to the next comparator.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class LowestRarityComparator extends UnitComparator {
	
	@Override
	public int compareInternal(Unit first, Unit second) {
		Habitat habitat1 = first.containsComponent(Habitat.class) ? first.get(Habitat.class) : null;
		Species species1 = habitat1 != null ? habitat1.getSpeciesToUnsettle() : null;
		Habitat habitat2 = second.containsComponent(Habitat.class) ? second.get(Habitat.class) : null;
		Species species2 = habitat2 != null ? habitat2.getSpeciesToUnsettle() : null;
		
		if(habitat1 != null && habitat2 != null) {
			int babyComparison = compareByBabyExistence(habitat1, habitat2);
			if(babyComparison != 0) {
				return babyComparison;
			}
		}
		// A missing species compares larger. Otherwise ordinals are subtracted in reverse:
		// ordinals 2 and 0 give 0 - 2 = -2, so the higher ordinal compares smaller.
		return species1 == null ? (species2 == null ? 0 : 1) : (species2 == null ? -1 : species2.librarySpecies.info.rarity.ordinal() - species1.librarySpecies.info.rarity.ordinal());
	}

	/**
	 * Returns -1 when only the first habitat has baby species, 1 when only the second does, else
	 * 0.
	 */
	private int compareByBabyExistence(Habitat habitat1, Habitat habitat2) {
		if(habitat1.containsBabySpecies()) {
			if(habitat2.containsBabySpecies()) {
				return 0;
			} else {
				return -1;
			}
		} else {
			if(habitat2.containsBabySpecies()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	@Override
	public int compareInternal(Statik first, Statik second) {
		return 0;
	}

	@Override
	public int compareInternal(Obstacle first, Obstacle second) {
		return 0;
	}
	
}
