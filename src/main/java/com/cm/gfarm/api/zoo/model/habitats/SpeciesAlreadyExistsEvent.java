/*
 * Payload naming the habitat and species for a duplicate-placement rejection.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

public class SpeciesAlreadyExistsEvent {

    public Habitat habitat;

    public SpeciesInfo speciesInfo;

}
