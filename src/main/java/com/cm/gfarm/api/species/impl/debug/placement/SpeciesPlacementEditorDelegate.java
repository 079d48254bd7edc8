/*
 * Interface that the placement editor forwards to in sea or habitat mode, giving the mode's
 * placements and container building and handling transforms, flips, activation and clip toggling.
 */
package com.cm.gfarm.api.species.impl.debug.placement;

import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;

import lorvario.util.lang.registry.RegistryMap;

public interface SpeciesPlacementEditorDelegate {

    RegistryMap<SpeciesEditorPlacement, String> getPlacements();

    void updateSpecies();

    Building getContainer();

    void updateTransform();

    void writeTransform();

    void flip(SpeciesType speciesType);

    void activate();

    void toggleSpeciesClip(SpeciesType speciesType, String clip);
}
