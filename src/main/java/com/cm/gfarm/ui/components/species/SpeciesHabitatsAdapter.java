/*
 * Binds one species model to three injected habitat-type views and gives each view its position as
 * an index.
 */
package com.cm.gfarm.ui.components.species;

import com.cm.gfarm.api.zoo.model.habitats.Species;

import lorvario.common.api.bind.Bind;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

public class SpeciesHabitatsAdapter extends ModelAwareGdxView<Species> {

    @Autowired
    @Bind
    SpeciesHabitatTypeView habitat0;

    @Autowired
    @Bind
    SpeciesHabitatTypeView habitat1;

    @Autowired
    @Bind
    SpeciesHabitatTypeView habitat2;

    SpeciesHabitatTypeView habitats[];

    @Override
    public void init() {
        super.init();
        // The array order decides each index: habitat0 gets 0, habitat1 gets 1 and habitat2 gets
        // 2, so reordering this line changes which slot each view shows.
        habitats = new SpeciesHabitatTypeView[]{habitat0, habitat1, habitat2};
        for (int i = 0; i < habitats.length; i++) {
            SpeciesHabitatTypeView habitat = habitats[i];
            habitat.index = i;
        }
    }
}
