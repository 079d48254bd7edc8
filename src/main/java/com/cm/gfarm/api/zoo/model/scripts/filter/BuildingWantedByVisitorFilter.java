/*
 * Matches buildings that the zoo's current guidance guide accepts, treating a non-null result from
 * acceptGuide as a match.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.annotations.Bean;

@Bean(singleton = false)
public class BuildingWantedByVisitorFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        // With no current guide, nothing matches.
        if (zoo.guidance.currentGuide != null) {
            // find returns null for units without a Building, and those units then fail.
            Building building = unit.find(Building.class);
            if (building != null && zoo.guidance.acceptGuide(zoo.guidance.currentGuide, building) != null) {
                result = true;
            }
        }
        return result;
    }

}
