/*
 * Gives the state of a unit's Visitor component, or null for units that are not visitors, and
 * parses script text into a VisitorState.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;

import lorvario.common.api.unit.Unit;

public class VisitorStateFilter extends Criterion {

	@Override
	public VisitorState accept(Zoo zoo, Unit unit) {
		Visitor visitor = unit.find(Visitor.class);
		if (visitor == null) {
			return null;
		}
		return visitor.state.get();
	}

	@Override
	public Object parseRawValue(String value) {
		// An unknown name throws IllegalArgumentException, which is not caught here.
		return VisitorState.valueOf(value);
	}

}
