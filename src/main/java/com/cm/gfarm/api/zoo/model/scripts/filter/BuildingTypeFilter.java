/*
 * Matches units, obstacles and statiks whose info type equals the BuildingType named by the script
 * argument. setArguments parses the name into the enum once. Each accept overload reads the type
 * from its own kind of object, so one configured filter serves all three kinds.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;

public class BuildingTypeFilter extends Filter {
    private BuildingType buildingType;

    @Override
    public void dispose() {
        super.dispose();
        buildingType = null;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // An unknown name keeps the previous type and makes setArguments return false.
            buildingType = BuildingType.valueOf(argument);
            result = true;
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        // Units without a Building component are rejected before any comparison.
        if (unit.containsComponent(Building.class)) {
            Building building = unit.get(Building.class);
            if (building.info.type == buildingType) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Obstacle obstacle) {
        // Obstacles and statiks carry the type directly, so no component check is needed.
        return obstacle.info.type == buildingType;
    }

    @Override
    public boolean accept(Zoo zoo, Statik statik) {
        return statik.info.type == buildingType;
    }

}
