/*
 * Reads the guide state of a unit's Guide component, or null for units without one. It parses
 * script text into a GuideState, and an unknown name becomes null rather than throwing.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class GuideStateFilter extends Criterion {

	@Override
	public GuideState accept(Zoo zoo, Unit unit) {
		Guide guide = unit.find(Guide.class);
		if (guide == null) {
			return null;
		}
		return guide.guideState.get();
	}
	
	@Override
	public Object parseRawValue(String value) {
		try {
			return GuideState.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
