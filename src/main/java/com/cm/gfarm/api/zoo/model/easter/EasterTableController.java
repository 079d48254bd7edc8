/*
 * Manages the Easter table building for the event: it starts placement of the table, reacts when
 * placement is committed and lets the player buy table parts. Setup is applied to every building
 * that shares the table's id, not only the model's own building. Setup is reapplied on load and
 * reversed on passivation. The isDecorationShopAvailable flag is true while some part of the
 * composite table is still inactive, and it is refreshed after each setup or purchase.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;

public class EasterTableController extends EasterAdapter {

    /**
     * Holds the negation of "all parts active". For example, if 3 of 4 parts are active, it holds
     * true.
     */
    public MBooleanHolder isDecorationShopAvailable = LangHelper.booleanHolder();

    @Override
    protected void onBind(Easter model) {
        super.onBind(model);
    }

    @Override
    protected void onUnbind(Easter model) {
        super.onUnbind(model);
    }

    public void allocate() {
        // Only opens an allocation session for the table info. Configuration happens later, when
        // the zoo reports buildingAllocationCommit.
        BuildingInfo info = model.findEasterTableInfo();
        model.zoo.buildings.buildingAllocation.allocate(info);
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case buildingAllocationCommit:
                Building building = event.<BuildingAllocation> getPayload().building;
                // Commits for other buildings, and commits that yield no building, pass through
                // untouched.
                if (building != null && building.isUnitId(eventInfo.easterTableBuildingId)) {
                    initEasterTable();
                    // A commit completes the stage only while the current stage is
                    // allocateEasterTable. At any other stage the table is only configured.
                    if (model.stage != null && model.stage.stageInfo.type == EasterStageType.allocateEasterTable) {
                        model.fulfillStage();
                    }
                }
                break;
        }
    }

    /**
     * Returns false for a null building, for a different unit id, or when the stage is not
     * collectEasterEggsToUpgrade, even if all parts are active.
     */
    public boolean isAllTablePartsCollected(CompositeBuilding building) {
        return building != null
                && building.isUnitId(eventInfo.easterTableBuildingId)
                && model.stage != null
                && model.stage.stageInfo.type == EasterStageType.collectEasterEggsToUpgrade
                && building.isAllPartsActive();
    }

    @Override
    public void load(DataIO io, byte version) {
        // Reads nothing from io. The table's flags and profit are rebuilt from the buildings
        // already loaded.
        initEasterTable();
    }

    void initEasterTable() {
        Building building = model.getBuilding();
        if (building != null) {
            String id = building.info.getId();
            // Matches by info id, so every copy of the table building is configured. The shop flag
            // is refreshed only when the model has a building.
            for (Building b : model.unitManager.getComponents(Building.class)) {
                if (b.info.getId().equals(id)) {
                    initEasterTable(b);
                }
            }
            refreshShopAvailable();

        }
    }

    void initEasterTable(Building building) {
        // Sets the building's storeLastBuildingDisabled flag, disables the guide on its Obj, and
        // registers its profit with the zoo.
        building.storeLastBuildingDisabled = true;
        building.getObj().disableGuide = true;
        model.zoo.profits.initProfit(building.getProfit());
    }

    void passivateEasterTable(Building building) {
        building.storeLastBuildingDisabled = false;
        Obj obj = building.getObj();
        if (obj != null) {
            obj.disableGuide = false;
        }
    }

    @Override
    public void onPassivate() {
        super.onPassivate();

        // Walks the same id-matched set as initEasterTable and clears the two flags. The Obj is
        // null-checked here before its guide is re-enabled.
        Building building = model.getBuilding();
        if (building != null) {
            String id = building.info.getId();
            for (Building b : model.unitManager.getComponents(Building.class)) {
                if (b.info.getId().equals(id)) {
                    passivateEasterTable(b);
                }
            }
        }
    }

    public void purchaseTablePart(BuildingPartInfo info) {
        // Both checks run before any resources are touched: a null part, or a part that is already
        // active, is rejected.
        validate(info != null);
        CompositeBuilding building = model.getBuilding().get(CompositeBuilding.class);
        validate(!building.isActive(info));
        // The part activates only when sub reports success. When it fails, nothing activates, but
        // the shop flag and the profit limit are still refreshed.
        if (model.zoo.getResources().sub(ExpenseType.easterPurchaseTablePart,
                info,
                info.priceType,
                info.price)) {
            model.zoo.compositeBuildings.activatePart(building, info);
        }
        refreshShopAvailable();
        model.easterProfit.refreshProfitLimit();
    }

    public void debugPurchaseAllTableParts() {
        // Debug path: activates every part without charging resources, then runs the same
        // refreshes as a purchase.
        CompositeBuilding building = model.getBuilding().get(CompositeBuilding.class);
        model.zoo.compositeBuildings.activateAllParts(building);
        refreshShopAvailable();
        model.easterProfit.refreshProfitLimit();
    }

    private void refreshShopAvailable() {
        boolean allPartsActive = model.getBuilding().get(CompositeBuilding.class).isAllPartsActive();
        isDecorationShopAvailable.setBoolean(!allPartsActive);
    }

    @Override
    public void onActivate() {
    }

    public SpeciesInfo getEasterEggAmazing() {
        return model.easterEggAmazing;
    }
}
