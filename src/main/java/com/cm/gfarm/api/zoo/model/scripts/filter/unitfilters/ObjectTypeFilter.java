/*
 * Gives the ObjType of a unit's Obj component and parses script text into an ObjType, with unknown
 * names giving null.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter.unitfilters;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.scripts.filter.Criterion;

import lorvario.common.api.unit.Unit;

public class ObjectTypeFilter extends Criterion {

	@Override
	public ObjType accept(Zoo zoo, Unit unit) {
		// get is called without a presence check, so the unit must carry an Obj component.
		return unit.get(Obj.class).type;
	}
	
	@Override
	public Object parseRawValue(String value) {
		try {
			return ObjType.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

}
