/*
 * Matches habitat units whose male species is flagged to show a feed bubble; that species stands
 * for the habitat.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;

import lorvario.common.api.unit.model.Unit;

public class SpeciesNeedingFoodFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        if (unit.containsComponent(Habitat.class)) {
            Habitat habitat = unit.get(Habitat.class);
            // An empty male slot, or a unit without a Habitat, yields false.
            Species species = habitat.male.get();
            if (species != null && species.showFeedBubble.getBoolean()) {
                result = true;
            }
        }
        return result;
    }

}
