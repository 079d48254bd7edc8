/*
 * Accepts only objects not yet removed; when type is set, the object's type must also match it
 * exactly, and a null type accepts every object that has not been removed.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Filter;

public class ObjFilter extends AbstractIdEntity implements Filter<Obj> {
	public ObjType type;

	@Override
	public void reset() {
		super.reset();
		type = null;
	}

	@Override
	public boolean accept(Obj obj) {
		boolean ret = !obj.isRemoved();
		if (ret && type != null) {
			ret = type == obj.type;
		}
		return ret;
	}
}
