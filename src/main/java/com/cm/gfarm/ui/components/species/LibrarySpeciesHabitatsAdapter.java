/*
 * Holds three injected and bound habitat type views. After init it numbers them by slot, so each
 * view's index matches its position.
 */
package com.cm.gfarm.ui.components.species;

import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class LibrarySpeciesHabitatsAdapter extends ModelAwareGdxView<LibrarySpecies> {

    @Bind
    @Autowired
    public LibrarySpeciesHabitatTypeView habitat0;

    @Bind
    @Autowired
    public LibrarySpeciesHabitatTypeView habitat1;

    @Bind
    @Autowired
    public LibrarySpeciesHabitatTypeView habitat2;
	
    LibrarySpeciesHabitatTypeView[] habitats;

    @Override
    public void init() {
        super.init();
        // The array order fixes the numbering: habitat0 gets index 0, habitat1 index 1 and
        // habitat2 index 2. Any of the three left null would fail at the index assignment.
        habitats = new LibrarySpeciesHabitatTypeView[] {
                habitat0,
                habitat1,
                habitat2,
        };
        for (int i=0;i<habitats.length;i++)
            habitats[i].index = i;
    }

}
