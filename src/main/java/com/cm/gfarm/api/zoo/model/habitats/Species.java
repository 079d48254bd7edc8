/*
 * An adult animal that forwards selling, removal and allocation to the shared habitats object, and
 * keeps a flag for showing a feed bubble.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.building.model.HabitatType;

import lorvario.util.lang.value.MBooleanHolder;

public class Species extends SpeciesBase {

    public final MBooleanHolder showFeedBubble = new MBooleanHolder(false);

    @Override
    public void reset() {
        super.reset();
        showFeedBubble.reset();
    }

    public void sell() {
        habitats.sellSpecies(this);
    }

    public boolean isFavoriteHabitatType(HabitatType habitatType) {
        return librarySpecies.isFavoriteHabitat(habitatType);
    }

    @Override
    public void remove() {
        habitats.removeSpecies(this);
    }

    @Override
    public boolean isBaby() {
        return false;
    }

    public void allocate() {
        // Starts an allocation for this species through the habitats' species allocation, passing
        // 0 and 0 as the first two arguments.
        habitats.getSpeciesAllocation().allocate(0, 0, this);
    }

}
