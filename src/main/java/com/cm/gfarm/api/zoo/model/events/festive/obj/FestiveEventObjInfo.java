/*
 * Configuration for festive objects: heart points, flight pause, decoration id, per-source
 * generation chances, and whether the object is static.
 */
package com.cm.gfarm.api.zoo.model.events.festive.obj;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;

public class FestiveEventObjInfo extends FlyingObjectInfo {
    
    public int heartPoints;
    public float pauseBetweenFlights;
    public String decorationId;
    public boolean isStatic;
    public float generationProbabilityFriends;
    public float generationProbabilityOwn;
    public float generationProbabilityRandomZoo;

    @Override
    public boolean isSpine() {
        return true;
    }    
    
    @Override
    public ObjType getObjType() {
        // Static objects map to FESTIVE_STATIC_OBJS; all others map to VALENTINE_HEART.
        return isStatic ? ObjType.FESTIVE_STATIC_OBJS : ObjType.VALENTINE_HEART;
    }
}
