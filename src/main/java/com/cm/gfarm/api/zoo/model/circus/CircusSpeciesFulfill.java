package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntity;

/**
 * Payload for the notification that species fulfilled the request
 */
public class CircusSpeciesFulfill extends AbstractEntity {
    public CircusRequest request;
    public SpeciesInfo speciesInfo;
    // confirmation flags passed along with the fulfillment
    public int confirmFlags = 0;
    
    /**
     * Clears all three fields so a reset payload references no old request or species.
     */
    @Override
    public void reset() {
        request = null;
        speciesInfo = null;
        confirmFlags = 0;
        super.reset();
    }    
}
