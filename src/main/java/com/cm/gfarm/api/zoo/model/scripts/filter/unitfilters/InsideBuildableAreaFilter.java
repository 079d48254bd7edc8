/*
 * Reports whether an object's bounds lie within the zoo's bought sectors, using the same sectors
 * check for units, obstacles and static objects.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class InsideBuildableAreaFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Unit unit) {
		// get(Obj.class) is called without a containsComponent check, so every unit passed here
		// must carry an Obj component.
		Obj obj = unit.get(Obj.class);
		return zoo.sectors.isBoundsInBoughtSector(obj.bounds);
	}
	
	@Override
	public Boolean accept(Zoo zoo, Obstacle obstacle) {
		return zoo.sectors.isBoundsInBoughtSector(obstacle.bounds);
	}
	
	@Override
	public Boolean accept(Zoo zoo, Statik statik) {
		return zoo.sectors.isBoundsInBoughtSector(statik.bounds);
	}
	
	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
