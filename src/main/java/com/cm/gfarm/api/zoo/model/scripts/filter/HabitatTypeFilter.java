/*
 * Matches units whose Habitat component reports the HabitatType named by the script argument,
 * which setArguments parses once.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.Unit;

public class HabitatTypeFilter extends Filter {
    /**
     * Protected, so subclasses can read or set it; null before setArguments runs and again after
     * dispose.
     */
    protected HabitatType habitatType;

    @Override
    public void dispose() {
        super.dispose();
        habitatType = null;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // An unknown name keeps the previous type and returns false.
            habitatType = HabitatType.valueOf(argument);
            result = true;
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        // Units without a Habitat component never match.
        if (unit.containsComponent(Habitat.class)) {
            Habitat habitat = unit.get(Habitat.class);
            if (habitat.getType() == habitatType) {
                result = true;
            }
        }
        return result;
    }

}
