/*
 * Lets an implementer supply the object descriptor that describes it.
 */
package com.cm.gfarm.api.zoo.model.common;

public interface ObjDescriptorProvider {
	ObjDescriptor findObjDescriptor();
}
