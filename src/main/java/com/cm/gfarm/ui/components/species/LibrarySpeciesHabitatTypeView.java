/*
 * On each model update, refreshes the habitat image for the bound LibrarySpecies through the
 * inherited update.
 */
package com.cm.gfarm.ui.components.species;

import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.common.api.layout.Layout;

@Layout
public class LibrarySpeciesHabitatTypeView extends AbstractHabitatTypeView<LibrarySpecies> {

    @Override
    protected void onUpdate(LibrarySpecies s) {
    	super.onUpdate(s);
        update(s);
    }
}
