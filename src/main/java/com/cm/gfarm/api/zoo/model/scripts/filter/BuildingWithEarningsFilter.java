/*
 * Matches buildings whose profit has completed, reading the completed flag from the profit that
 * the building finds for itself.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import lorvario.common.api.unit.model.Unit;

public class BuildingWithEarningsFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        if (unit.containsComponent(Building.class)) {
            Building building = unit.get(Building.class);
            // Buildings with no profit, and units without a Building, do not match.
            Profit profit = building.findProfit();
            if (profit != null) {
                result = profit.completed.getBoolean();
            }
        }
        return result;
    }

}
