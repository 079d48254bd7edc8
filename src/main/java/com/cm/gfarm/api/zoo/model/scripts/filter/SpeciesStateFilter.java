/*
 * Matches habitat units whose baby species is in the BabySpeciesState named by the script
 * argument, which setArguments parses once.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.Unit;

public class SpeciesStateFilter extends Filter {
    /**
     * Null until parsed, and null again after dispose.
     */
    private BabySpeciesState speciesState;

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // An unknown name keeps the previous state and returns false.
            speciesState = BabySpeciesState.valueOf(argument);
            result = true;
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        if (unit.containsComponent(Habitat.class)) {
            Habitat habitat = unit.get(Habitat.class);
            // A habitat without a baby never matches, whatever state was configured.
            BabySpecies babySpecies = habitat.getBaby();
            if (babySpecies != null && babySpecies.state.get() == speciesState) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void dispose() {
        super.dispose();
        speciesState = null;
    }
}
