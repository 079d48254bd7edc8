/*
 * Matches a unit when the type of its Obj component equals the ObjType named by the filter
 * argument.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.filter;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;

import lorvario.common.api.unit.model.Unit;

public class ObjectTypeFilter extends Filter {

	protected ObjType objType;

	@Override
	public void dispose() {
		objType = null;
	}	
	
	@Override
	public boolean setArgument(String keyword) {
		boolean result = false;
		try {
			objType = ObjType.valueOf(keyword);
			result = true;
		} catch (IllegalArgumentException e) {
		}
		return result;
	}


	@Override
	public boolean accept(Unit unit) {
		Obj cobj = unit.get(Obj.class);
		return (cobj.type == objType);
	}
	
}
