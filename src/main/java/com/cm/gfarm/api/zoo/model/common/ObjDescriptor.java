/*
 * Exposes an object's id plus enum and integer parameters looked up by ObjParamInt.
 */
package com.cm.gfarm.api.zoo.model.common;

public interface ObjDescriptor {
	String getObjId();

	<T extends Enum<?>> T getObjEnum(ObjParamInt paramName);

	int getObjInt(ObjParamInt paramName);
}
