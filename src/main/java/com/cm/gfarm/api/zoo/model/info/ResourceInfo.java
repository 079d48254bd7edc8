/*
 * Represents a ResourceType as an ObjInfo of type RESOURCE. Its id and display name come from
 * resourceType rather than from the inherited id. get hands out one shared instance per
 * ResourceType, creating it on first request in an array indexed by ordinal.
 */
package com.cm.gfarm.api.zoo.model.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ObjType;

import lorvario.util.lang.value.SecuredInt;

public class ResourceInfo extends ObjInfo {

    public ResourceType resourceType;
    @Deprecated
    public SecuredInt   amount;
    public String       icon;

    @Override
    public ObjType getObjType() {
        return ObjType.RESOURCE;
    }

    @Override
    public String getObjId() {
        // Uses the enum constant name as the id. Instances made by get always have resourceType
        // set, but one built another way without it throws NullPointerException here.
        return resourceType.name();
    }

    @Override
    public String getName() {
        // The name is looked up in localApi by the enum value itself, not by the entity's id-aware
        // message key.
        return localApi.getMessage(resourceType);
    }

    ////////// preallocated instances //////////

    static final ResourceInfo instances[] = new ResourceInfo[ResourceType.values().length];

    public static ResourceInfo get(ResourceType type) {
    	// The array is sized to values().length and indexed by ordinal, so every constant has a
    	// slot. Repeated calls with the same type return the same object, so field changes on it
    	// are seen by every caller.
    	ResourceInfo res = instances[type.ordinal()];
        if (res == null) {
            res = instances[type.ordinal()] = new ResourceInfo();
            res.resourceType = type;
        }
        return res;
    }
}
