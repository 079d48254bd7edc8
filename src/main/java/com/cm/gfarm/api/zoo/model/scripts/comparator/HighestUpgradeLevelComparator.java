/*
 * Ranks units by the level of the upgrade their Building component reports, and leaves statics and
 * obstacles equal so the next comparator in the chain decides.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class HighestUpgradeLevelComparator extends UnitComparator {

	@Override
	public int compareInternal(Unit first, Unit second) {
		Upgrade upgrade1 = first.containsComponent(Building.class) ? first.get(Building.class).findUpgrade() : null;
		Upgrade upgrade2 = second.containsComponent(Building.class) ? second.get(Building.class).findUpgrade() : null;
		if(upgrade1 != null) {
			if(upgrade2 != null) {
				// Levels 5 and 3 give 2, so the higher level compares larger; below, a unit with
				// an upgrade outranks one without.
				return upgrade1.level.getInt() - upgrade2.level.getInt();
			} else {
				return 1;
			}
		} else if(upgrade2 != null) {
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
