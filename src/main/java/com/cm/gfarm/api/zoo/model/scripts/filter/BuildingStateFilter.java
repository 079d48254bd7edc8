/*
 * Matches units whose Building component is currently in the state named by the script argument;
 * setArguments parses that name once and accept compares it on every call.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;

import lorvario.common.api.unit.Unit;

public class BuildingStateFilter extends Filter {
    /**
     * Null until setArguments succeeds, and null again after dispose.
     */
    private BuildingState buildingState;

    @Override
    public void dispose() {
        super.dispose();
        buildingState = null;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // An unknown name makes valueOf throw IllegalArgumentException, which keeps the
            // previous state and returns false; a null argument throws NullPointerException, which
            // is not caught here.
            buildingState = BuildingState.valueOf(argument);
            result = true;
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        // Units without a Building component never match.
        if (unit.containsComponent(Building.class)) {
            Building building = unit.get(Building.class);
            if (building.state.get() == buildingState) {
                result = true;
            }
        }
        return result;
    }

}
