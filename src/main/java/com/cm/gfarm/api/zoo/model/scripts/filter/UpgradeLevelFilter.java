/*
 * Passes units whose building upgrade level compares true against a configured number under the
 * filter's operation. setArguments parses the number from the script argument, and accept compares
 * it with the unit's current upgrade level. dispose restores the default of 1 so the filter can be
 * reused.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.scripts.expression.EqualsOperation;
import com.cm.gfarm.api.zoo.model.scripts.expression.LessOperation;
import com.cm.gfarm.api.zoo.model.scripts.expression.MoreOperation;

import lorvario.common.api.unit.Unit;

public class UpgradeLevelFilter extends Filter {

    private int upgradeLevel = 1;

    @Override
    public void dispose() {
        super.dispose();
        upgradeLevel = 1;
    }

    @Override
    public boolean setArguments(String argument) {
        boolean result = false;
        try {
            // A non-numeric argument throws before the assignment, so the previous level is kept
            // and false is returned.
            upgradeLevel = Integer.valueOf(argument);
            result = true;
        }
        catch (NumberFormatException e) {
            // do nothing
        }
        return result;
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        if (unit.containsComponent(Building.class)) {
            Building building = unit.get(Building.class);
            Upgrade upgrade = building.findUpgrade();
            if (upgrade != null) {
                // No operation means equality. With level 3, a building at level 2 passes only
                // under LessOperation, and any other operation type rejects every unit.
                if (operation == null || operation instanceof EqualsOperation) {
                    if (upgrade.level.getInt() == upgradeLevel) {
                        result = true;
                    }
                }
                else if (operation instanceof LessOperation) {
                    if (upgrade.level.getInt() < upgradeLevel) {
                        result = true;
                    }
                }
                else if (operation instanceof MoreOperation) {
                    if (upgrade.level.getInt() > upgradeLevel) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
