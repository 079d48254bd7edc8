/*
 * Gives the integer level of a building unit's upgrade, found through findUpgrade on its Building
 * component. A unit with no Building, or a building with no upgrade, gives null rather than 0.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class UpgradeLevelFilter extends Criterion {

	@Override
	public Integer accept(Zoo zoo, Unit unit) {
		Building building = unit.find(Building.class);
		if (building != null) {
			Upgrade upgrade = building.findUpgrade();
			if (upgrade != null) {
				return upgrade.level.getInt();
			}
		}
		return null;
	}

	@Override
	public Object parseRawValue(String value) {
		// Integer.valueOf throws NumberFormatException on non-numeric text.
		return Integer.valueOf(value);
	}

}
