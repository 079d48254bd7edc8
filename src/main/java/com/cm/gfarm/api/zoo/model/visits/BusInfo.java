/*
 * Holds the bus's offset from the bus stop cell, used to place the bus beside the stop.
 */
package com.cm.gfarm.api.zoo.model.visits;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class BusInfo extends ObjInfo {

    public int stopOffsetX;
    public int stopOffsetY;

    @Override
    public ObjType getObjType() {
        return ObjType.BUS;
    }

}
