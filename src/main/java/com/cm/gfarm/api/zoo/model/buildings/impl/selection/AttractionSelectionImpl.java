/*
 * Wraps a unit that has an Attraction component and exposes it together with two child selections.
 * Binding caches the attraction, binds the injected upgrade selection to the attraction's upgrade
 * and binds the injected profit selection to its Profit component. Unbinding releases both child
 * selections and drops the cache. open() hands the attraction's building to the owning Buildings
 * object. The getters return the same child selection instances across every bind.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl.selection;

import com.cm.gfarm.api.zoo.model.buildings.AttractionSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.profits.ProfitSelection;
import com.cm.gfarm.api.zoo.model.profits.impl.ProfitSelectionImpl;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;

public class AttractionSelectionImpl extends UnitSelectionImpl implements AttractionSelection {

    private Attraction      attraction;

    @Autowired
    ProfitSelectionImpl     profitSelection;

    @Autowired
    UpgradeSelection        upgradeSelection;

    @Override
    public void onBind(Unit model) {
        super.onBind(model);
        attraction = model.get(Attraction.class);
        // Assumes the bound unit carries an Attraction, because the cached component is
        // dereferenced at once to reach its upgrade and its Profit.
        upgradeSelection.bind(attraction.upgrade);

        profitSelection.bind(attraction.get(Profit.class));
    }

    @Override
    public void onUnbind(Unit model) {
        super.onUnbind(model);
        upgradeSelection.unbindSafe();
        profitSelection.unbindSafe();
        // Cleared only after the child selections are released, so open() and getAttraction() work
        // only between onBind and onUnbind.
        attraction = null;
    }

    @Override
    public void open() {
        final Buildings buildings = attraction.buildings;
        buildings.openBuilding(attraction.building);
    }
    
    @Override
    public UpgradeSelection getUpgrade() {
        return upgradeSelection;
    }

    @Override
    public Attraction getAttraction() {
        return attraction;
    }

    @Override
    public ProfitSelection getProfit() {
        return profitSelection;
    }

}
