/*
 * Reports true only when the zoo's guidance has a current guide and acceptGuide returns non-null
 * for that guide and the unit's Building.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bean;

@Bean(singleton = false)
public class BuildingWantedByVisitorFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Unit unit) {
		Guide guide = zoo.guidance.currentGuide;
		if (guide != null) {
			Building building = unit.find(Building.class);
			// The short-circuit skips acceptGuide for units without a Building, and those units
			// give false.
			return building != null && zoo.guidance.acceptGuide(zoo.guidance.currentGuide, building) != null;
		}
		return false;
	}
	
	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
