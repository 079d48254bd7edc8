/*
 * Gives the BuildingType of a unit's Building, of an obstacle or of a static object, each read
 * from its info, so one criterion serves all three kinds. A unit without a Building gives null.
 * Text that names no BuildingType constant also parses to null.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class BuildingTypeFilter extends Criterion {

	@Override
	public BuildingType accept(Zoo zoo, Unit unit) {
		// find is checked for null here, so a unit without a Building gives null rather than
		// failing.
		Building building = unit.find(Building.class);
		if (building == null) {
			return null;
		}
		return building.info.type;
	}
	
	@Override
	public BuildingType accept(Zoo zoo, Obstacle obstacle) {
		return obstacle.info.type;
	}
	
	@Override
	public BuildingType accept(Zoo zoo, Statik obstacle) {
		return obstacle.info.type;
	}
	
	@Override
	public Object parseRawValue(String value) {
		try {
			return BuildingType.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
