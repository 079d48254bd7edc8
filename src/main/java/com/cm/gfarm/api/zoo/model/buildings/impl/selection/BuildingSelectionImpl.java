/*
 * Wraps a unit's Building component and offers two resource prices, a token price for speeding up
 * and a money price for selling. Binding takes the speedup amount from either the construction
 * info or the current upgrade's info, and takes the sell amount from Buildings. It then listens to
 * the building's state holder so that the speedup price filter follows the current state.
 * speedUp() and sell() fire a zoo event, charge or credit the price, and then act on the building.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl.selection;

import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class BuildingSelectionImpl extends UnitSelectionImpl implements BuildingSelection {

    private Building        building;

    @Bind(".resources")
    @Autowired
    Price                   sellPrice;

    @Bind(".resources")
    @Autowired
    Price                   speedupPrice;

    /**
     * Added to the building's state in onBind and removed in onUnbind, so each state change while
     * the selection is bound refreshes the speedup filter.
     */
    final HolderListener<BuildingState> stateListener = new HolderListener.Adapter<BuildingState>() {
        @Override
        public void afterSet(HolderView<BuildingState> holder, BuildingState newValue, BuildingState oldValue) {
            onBuildingStateChange();
        }

    };

    @Override
    protected void onBind(Unit model) {
        super.onBind(model);
        building = model.get(Building.class);

        // speedup
        speedupPrice.setType(ResourceType.TOKEN);
        // A building that is neither under construction nor upgrading leaves the speedup amount
        // unchanged here; only its type is set to TOKEN.
        if (building.isBuilding()) {
            speedupPrice.setAmount(building.info.speedupCost);
        }
        else if (building.isUpgrading()) {
            // Relies on findUpgrade() returning the active upgrade whenever isUpgrading() is true.
            Upgrade upgrade = building.findUpgrade();
            BuildingUpgradeInfo upgradeInfo = upgrade.info.get();
            speedupPrice.setAmount(upgradeInfo.speedupCost);
        }

        // sell
        int price = building.buildings.getSellPrice(building);
        sellPrice.set(ResourceType.MONEY, price);

        building.state.addListener(stateListener);
        // Called once directly because the listener reacts only to later changes, and the filter
        // must match the state the building has at bind time.
        onBuildingStateChange();
    }

    @Override
    protected void onUnbind(Unit model) {
        // Detached before building is cleared, since the listener callback reads building.
        building.state.removeListener(stateListener);
        super.onUnbind(model);
        building = null;
    }

    @Override
    public Price getSpeedUpPrice() {
        return speedupPrice;
    }
    
    @Override
    public Building getBuilding() {
        return building;
    }

    @Override
    public void speedUp() {
        assert speedupPrice.isAvailable();
        // The event fires before the tokens are subtracted and before the building itself is sped
        // up.
        fire(ZooEventType.buildingSpeedup, this);
        speedupPrice.subtract();
        building.speedUp();
    }

    void onBuildingStateChange() {
        BuildingState state = building.state.get();
        // The speedup price's filter is set to the temporal flag of the building's current state.
        speedupPrice.setFilter(state.temporal);
    }

    @Override
    public void sell() {
        fire(ZooEventType.buildingSell, this);
        // Credits the sell amount before the building is removed, so the payout does not depend on
        // the building still existing.
        sellPrice.add();
        building.remove();
    }

    @Override
    public Price getSellPrice() {
        return sellPrice;
    }
    
}
