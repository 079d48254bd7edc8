/*
 * Ranks units that have a Building upgrade by that upgrade's price, falling back to its level when
 * prices are equal; statics and obstacles compare equal.
 */
package com.cm.gfarm.api.zoo.model.scripts.comparator;

import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class LowestUpgradeCostComparator extends UnitComparator {

	@Override
	public int compareInternal(Unit first, Unit second) {
		Upgrade upgrade1 = first.containsComponent(Building.class) ? first.get(Building.class).findUpgrade() : null;
		Upgrade upgrade2 = second.containsComponent(Building.class) ? second.get(Building.class).findUpgrade() : null;
		if(upgrade1 != null) {
			if(upgrade2 != null) {
				int amount1;
				int amount2;
				// Operands are swapped so the larger value compares smaller: prices 100 and 40
				// give 40 - 100 = -60, putting the dearer upgrade first, and levels are treated
				// the same way.
				if(upgrade1.getPriceAmount() != upgrade2.getPriceAmount()) {
					amount1 = upgrade2.getPriceAmount();
					amount2 = upgrade1.getPriceAmount();
				} else {
					amount1 = upgrade2.level.getInt();
					amount2 = upgrade1.level.getInt();
				}
				return amount1 - amount2;
			} else {
				// A unit with an upgrade compares larger than one without.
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
