/*
 * Reports whether a unit is a habitat that currently holds a baby, meaning its baby value is
 * non-null. A unit without a Habitat gives false.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class HabitatWithBabyFilter extends Criterion {

	@Override
	public Boolean accept(Zoo zoo, Unit unit) {
		if (!unit.containsComponent(Habitat.class)) {
			return false;
		}
		return unit.get(Habitat.class).baby.get() != null;
	}
	
	@Override
	public Object parseRawValue(String value) {
		return Boolean.valueOf(value);
	}

}
