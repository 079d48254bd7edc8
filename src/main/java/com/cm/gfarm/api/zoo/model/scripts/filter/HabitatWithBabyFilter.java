/*
 * Matches units with a Habitat component whose baby holder currently has a value.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.model.Unit;

public class HabitatWithBabyFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        if (unit.containsComponent(Habitat.class)) {
            Habitat habitat = unit.get(Habitat.class);
            // Only a non-null baby value counts; units without a Habitat fail.
            if (habitat.baby.get() != null) {
                result = true;
            }
        }
        return result;
    }

}
