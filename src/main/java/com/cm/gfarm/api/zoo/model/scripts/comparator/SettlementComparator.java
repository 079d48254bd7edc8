/*
 * Ranks units by habitat settlement, testing in turn: having a habitat, having a species to
 * unsettle, holding two adult species, then rarity ordinal. In each of the first three tests the
 * unit with the property compares larger.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class SettlementComparator extends UnitComparator {

	@Override
	public int compareInternal(Unit first, Unit second) {
		Habitat habitat1 = first.containsComponent(Habitat.class) ? first.get(Habitat.class) : null;
		Habitat habitat2 = second.containsComponent(Habitat.class) ? second.get(Habitat.class) : null;

		if (habitat1 != null) {
			if (habitat2 != null) {
				Species species1 = habitat1.getSpeciesToUnsettle();
				Species species2 = habitat2.getSpeciesToUnsettle();
				if (species1 != null) {
					if (species2 != null) {
						// Only a difference in two-adult status decides here; when both or neither
						// qualify, rarity breaks the tie.
						if (habitat1.hasTwoAdultSpecies()) {
							if (!habitat2.hasTwoAdultSpecies()) {
								return 1;
							}
						} else if (habitat2.hasTwoAdultSpecies()) {
							return -1;
						}
						// Reversed subtraction: the species with the higher rarity ordinal
						// compares smaller.
						return species2.librarySpecies.info.rarity.ordinal() - species1.librarySpecies.info.rarity.ordinal();
					} else {
						return 1;
					}
				} else {
					if (species2 != null) {
						return -1;
					} else {
						return 0;
					}
				}
			} else {
				return 1;
			}
		} else if (habitat2 != null) {
			return -1;
		} else {
			return 0;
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
