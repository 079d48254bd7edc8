/*
 * Pairs a species with the origin it came from; reset clears both to null.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import lorvario.util.lang.AbstractEntity;

public class SpeciesAdd extends AbstractEntity {

    public Species species;
    public SpeciesOrigin origin;
    
    @Override
    public void reset() {
        super.reset();
        species = null;
        origin = null;
    }
    
}
