/*
 * Sorts object descriptors in ascending order of the integer parameter named in paramInt, which
 * must be set before sorting.
 */
package com.cm.gfarm.api.zoo.model.common;

import java.util.Comparator;

public class ObjDescriptorComparator implements Comparator<ObjDescriptor> {
	public ObjParamInt paramInt;

	@Override
	public int compare(ObjDescriptor o1, ObjDescriptor o2) {
		return o1.getObjInt(paramInt) - o2.getObjInt(paramInt);
	}
}
