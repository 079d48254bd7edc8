/*
 * Lists entrance kinds, each with fixed queued and indoors flags; only INDOORS sets both.
 */
package com.cm.gfarm.api.zoo.model.buildings;

public enum BuildingEntranceType {
    
    KIOSK(true, false),
    INDOORS(true, true),
    ENCLOSURE(false, false)
    ;
    
    public final boolean queued;
    public final boolean indoors;
    
    BuildingEntranceType(boolean queued, boolean indoors) {
        this.queued = queued;
        this.indoors = indoors;
    }
    

}
