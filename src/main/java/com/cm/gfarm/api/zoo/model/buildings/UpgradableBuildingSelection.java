/*
 * Selection for a building that must have an upgrade. Binding looks the upgrade up through the
 * building and binds an upgrade selection to it. Unbinding clears the building and unbinds the
 * upgrade selection.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import static lorvario.util.lang.LangHelper.validate;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;

public class UpgradableBuildingSelection extends UnitSelectionImpl implements UpgradableUnitSelection {

    public Building building;

    @Autowired
    public UpgradeSelection upgrade;

    @Override
    public void onBind(Unit unit) {
        super.onBind(unit);

        building = unit.get(Building.class);
        Upgrade u = building.findUpgrade();
        // Binding a building with no upgrade fails here instead of leaving the upgrade selection
        // unbound.
        validate(u != null);
        upgrade.bind(u);
    };

    @Override
    public void onUnbind(Unit unit) {
        super.onUnbind(unit);

        building = null;
        upgrade.unbind();
    }

    @Override
    public UpgradeSelection getUpgrade() {
        return upgrade;
    }
}
