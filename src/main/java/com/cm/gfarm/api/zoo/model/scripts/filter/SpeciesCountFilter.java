/*
 * Matches habitat units by comparing their species count with the number given as the argument.
 * The comparison is chosen by the operation that the enclosing expression assigned to this filter.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.scripts.expression.EqualsOperation;
import com.cm.gfarm.api.zoo.model.scripts.expression.LessOperation;
import com.cm.gfarm.api.zoo.model.scripts.expression.MoreOperation;

import lorvario.common.api.unit.Unit;

public class SpeciesCountFilter extends Filter {
    /**
     * Comparison threshold; keeps its previous value when parsing fails.
     */
    public int numSpecies;

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // Any parse failure, including a null or non-numeric argument, is caught and reported
            // as false.
            numSpecies = Integer.valueOf(argument);
            result = true;
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = true;
        if (unit.containsComponent(Habitat.class)) {
            Habitat habitat = unit.get(Habitat.class);
            // No operation means equality. Example with numSpecies 2: equality passes only a count
            // of 2, less passes 0 or 1, and more passes 3 or higher.
            if (operation == null || operation instanceof EqualsOperation) {
                if (habitat.getSpeciesCount() != numSpecies) {
                    result = false;
                }
            } else if (operation instanceof LessOperation) {
                if (habitat.getSpeciesCount() >= numSpecies) {
                    result = false;
                }
            } else if (operation instanceof MoreOperation) {
                if (habitat.getSpeciesCount() <= numSpecies) {
                    result = false;
                }
            } else {
                // Any other operation ignores the count and only requires species info to be
                // present.
                if (habitat.getSpeciesInfo() == null) {
                    result = false;
                }
            }
        } else {
            // Units without a Habitat component always fail.
            result = false;
        }
        return result;
    }
}
