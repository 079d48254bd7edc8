/*
 * Matches units, statiks and obstacles whose id equals the string given as the argument. For a
 * unit it compares the unit's own id; for statiks and obstacles it compares their info id.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.api.unit.Unit;
import lorvario.util.lang.StringHelper;

public class UnitTypeFilter extends Filter {
    /**
     * Protected so subclasses can read it; null after dispose.
     */
    protected String unitType;

    @Override
    public void dispose() {
        super.dispose();
        unitType = null;
    }

    @Override
    public boolean setArguments(String argument) {
        // The argument is stored even when it is empty, but setArguments then reports false.
        unitType = argument;
        return !StringHelper.isEmpty(unitType);
    }

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        // The comparison is exact, case-sensitive string equality.
        return unit.getId().equals(unitType);
    }

    @Override
    public boolean accept(Zoo zoo, Statik statik) {
        return statik.info.id.equals(unitType);
    }

    @Override
    public boolean accept(Zoo zoo, Obstacle obstacle) {
        return obstacle.info.id.equals(unitType);
    }

}
