/*
 * Exposes a selected species unit to the UI. It offers read-only holders for the species and its
 * library entry, and feeding and pregnancy speed-up actions, each paired with a price getter. It
 * also reports the nursery baby count.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.player.model.CompositePrice;
import com.cm.gfarm.api.zoo.model.common.UnitSelection;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MIntHolder;

public interface SpeciesSelection extends UnitSelection {

    // species
    HolderView<LibrarySpecies> getLibrarySpecies();

    HolderView<Species> getSpecies();

    // feed
    void feed();

    CompositePrice getFeedPrice();

    // pregnancy
    void speedUpPregnancy();

    CompositePrice getSpeedUpPregnancyPrice();

    // nursery
    MIntHolder getNurseryBabyCount();

    /**
     * Tells whether baby species are enabled for this selection.
     */
    boolean isBabySpeciesEnabled();
}
