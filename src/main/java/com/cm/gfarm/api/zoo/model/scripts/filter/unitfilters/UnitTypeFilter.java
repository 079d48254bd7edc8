/*
 * Gives the string id of a unit, a static object or an obstacle, so scripts can match any of them
 * by id. The unit's id comes from getId, and the other two come from their info.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class UnitTypeFilter extends Criterion {

	@Override
	public String accept(Zoo zoo, Unit unit) {
		return unit.getId();
	}
	
	@Override
	public String accept(Zoo zoo, Statik statik) {
		return statik.info.id;
	}
	
	@Override
	public String accept(Zoo zoo, Obstacle obstacle) {
		return obstacle.info.id;
	}
	
	@Override
	public Object parseRawValue(String value) {
		// The text is returned as it is, and a null value throws NullPointerException from
		// toString.
		return value.toString();
	}

}
