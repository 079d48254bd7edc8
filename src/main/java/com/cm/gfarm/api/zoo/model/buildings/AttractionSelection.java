/*
 * Binds a selection to a unit's Attraction component and wires two child selections to it, one to
 * the attraction's upgrade and one to its Profit component. Binding sets attraction first because
 * both child binds read from it. Unbinding releases the children with unbindSafe before clearing
 * the field. The getters and open all read attraction, so they need a bound unit.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.profits.ProfitSelection;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;

public class AttractionSelection extends UnitSelectionImpl implements UpgradableUnitSelection {

    public Attraction attraction;

    // subcomponent selections
    @Autowired
    public UpgradeSelection upgradeSelection;
    @Autowired
    public ProfitSelection profitSelection;

    @Override
    public void onBind(Unit unit) {
        super.onBind(unit);

        attraction = unit.get(Attraction.class);

        upgradeSelection.bind(attraction.upgrade);
        profitSelection.bind(attraction.get(Profit.class));
    }

    @Override
    public void onUnbind(Unit unit) {
        super.onUnbind(unit);

        upgradeSelection.unbindSafe();
        profitSelection.unbindSafe();

        attraction = null;
    }

    public void open() {
        // Asks the attraction's buildings owner to open the building this attraction belongs to.
        attraction.buildings.openBuilding(attraction.building);
    }

    @Override
    public UpgradeSelection getUpgrade() {
        return upgradeSelection;
    }

    public Attraction getAttraction() {
        return attraction;
    }

    public ProfitSelection getProfit() {
        return profitSelection;
    }

    public Building getBuilding() {
        return attraction.building;
    }

}
