/*
 * Reports whether a building unit has earnings ready. Its Profit's completed flag decides first. A
 * box office without a Profit falls back to the BoxOffice completed flag.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class BuildingWithEarningsFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Unit unit) {
		if (!unit.containsComponent(Building.class)) {
			return false;
		}
		
		Building building = unit.get(Building.class);
		// find profit component
		Profit profit = building.findProfit();
		// A found Profit decides the answer even when it is false, so the box office check runs
		// only when findProfit returns null.
		if (profit != null) {
			return profit.completed.getBoolean();
		}
		
		// Any other building type without a profit gives false.
		if (building.info.type == BuildingType.BOX_OFFICE) {
			return unit.get(BoxOffice.class).completed.getBoolean();
		}
		
		return false;
	}

	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
