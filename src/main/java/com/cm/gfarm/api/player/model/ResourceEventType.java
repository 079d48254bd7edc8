/*
 * Enumerates resource event kinds, each tied to the class of payload its events carry: a baby
 * species, lab, mall requirement, sector or warehouse slot.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

@Deprecated
public enum ResourceEventType {

    habitatBabyStateChange(BabySpecies.class),
    labExperimentSpeedup(Lab.class),
    mallBuy(MallRequirement.class),
    sectorBuy(Sector.class),
    
    warehouseSell(WarehouseSlot.class)
    
    ;

    /**
     * Class object given at construction; it is a raw type, so nothing checks that an event's
     * payload is an instance of it.
     */
    public final Class payloadType;    
    
    private ResourceEventType(Class payloadType) {
        this.payloadType = payloadType;
    }

}
