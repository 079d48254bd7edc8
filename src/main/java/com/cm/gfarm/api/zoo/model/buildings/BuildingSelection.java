/*
 * Selection for any building unit that prices its sale, its speedup and a rewarded video. Binding
 * computes the sell price, adding the sell value of all species for a habitat. It also starts a
 * repeating check that mirrors whether video speedup is allowed. When the building state changes,
 * the speedup helper is pointed at the construction task, the upgrade task or nothing. speedUp and
 * sell charge or pay the matching price and then act on the building.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TaskHolderSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.UnitSelectionImpl;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

public class BuildingSelection extends UnitSelectionImpl implements Runnable {

    public Building building;

    @Autowired
    @Bind(".resources")
    public Price sellPrice;

    @Autowired
    public TaskHolderSpeedup speedup;

    /**
     * Rewarded video placement; on reward it speeds up the building, but skips the call if the
     * selection was unbound meanwhile and building is null.
     */
    public final ZooVideoPlacement placement = new ZooVideoPlacement() {

        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.Building_complete;
        }

        @Override
        public Zoo getZoo() {
            return building.getZoo();
        }

        @Override
        protected void onRewarded() {
            if (building != null) {
                building.speedUp();
            }
        }
        
    };

    @Override
    protected void onBind(Unit unit) {
        super.onBind(unit);

        building = unit.get(Building.class);

        speedup.bind(getZoo());

        // The base sell price is written into sellPrice first, and for a habitat the species value
        // is added on top of it below.
        building.buildings.calculateSellPrice(building, sellPrice);

        if (building.info.type == BuildingType.HABITAT) {
            Habitat habitat = building.getUnit().get(Habitat.class);
            int price = habitat.habitats.calculateAllSpeciesSellPrice(habitat);
            sellPrice.amount.add(price);
        }

        updateVideoEnabled();
    }

    @Override
    protected void onUnbind(Unit unit) {
        speedup.unbind();

        super.onUnbind(unit);

        building = null;
    }

    public Price getSpeedUpPrice() {
        return speedup.taskSpeedup.speedupPrice;
    }

    //
    // speedup
    //

    public void speedUp() {
        fire(ZooEventType.buildingSpeedup, this);

        // The expense type follows the building state at the time of charging: an upgrade in
        // progress is charged as buildingUpgradeSpeedup, anything else as buildingStateSpeedup.
        speedup.taskSpeedup.speedupPrice.sub(building.isUpgrading() ? ExpenseType.buildingUpgradeSpeedup : ExpenseType.buildingStateSpeedup, building);

        building.speedUp();
    }

    @BindMethodHolder({ @Bind(".building.state") })
    public void onBuildingStateChange() {
        BuildingState state = building.state.get();
        speedup.taskSpeedup.speedupPrice.setFilter(state.temporal);

        // Building is checked before upgrading; when neither holds, the task holder is cleared and
        // nothing is left to speed up.
        if (building.isBuilding()) {
            speedup.setSpeedupableTaskHolder(building.stateTask.task);
        } else if (building.isUpgrading()) {
            Upgrade upgrade = building.findUpgrade();
            speedup.setSpeedupableTaskHolder(upgrade.getTask().task);
        } else {
            speedup.clearTaskHolder();
        }
    }

    //
    // buildings
    //

    public void sell() {
        fire(ZooEventType.buildingSell, this);

        sellPrice.add(IncomeType.buildingSell, this); // save value before building removal
        building.remove(false);
    }

    //
    // video
    //

    public void updateVideoEnabled() {
        if (model == null) {
            return;
        }

        placement.videoAdEnabled.setBoolean(building.isVideoAdSpeedupEnabled());
        // Schedules run after 1.0, and run calls back into this method, so the flag keeps being
        // refreshed until model is null and the early return ends the chain.
        getZoo().timeTaskManager.addAfter(this, 1.0f);
    }

    @Override
    public void run() {
        updateVideoEnabled();
    }

}
