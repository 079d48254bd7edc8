/*
 * Handles buying a part for the Easter table. choosePart stores the chosen part and fires the show
 * event, and purchaseTablePart then acts on that stored part, so choosePart must run first. The
 * purchase is handed to the table controller if one is set, otherwise applied to the placed table,
 * otherwise to the table stored in the warehouse.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.util.lang.BindableImpl;

public class EasterPurchaseController extends BindableImpl<Zoo> {

	public EasterProfit easterProfit;

	public BuildingPartInfo purchasePart;

	public EasterTableController controller;
	
	public void choosePart(BuildingPartInfo part) {
		purchasePart = part;
		model.fireEvent(ZooEventType.easterTablePartPurchaseShow, this);
	}

	public void purchaseTablePart() {
		if (controller != null) {
			controller.purchaseTablePart(purchasePart);
			return;
		}
		Building building = model.easter.getBuilding();
		if (building != null) {
			CompositeBuilding compositeBuilding = building.get(CompositeBuilding.class);
			// The part must not already be active on the placed table.
			validate(!compositeBuilding.isActive(purchasePart));
			// The part is activated only if its secondary price could be paid; the profit limit
			// below is refreshed in either case.
			if (model.getResources().sub(ExpenseType.easterPurchaseTablePart, purchasePart, purchasePart.secondaryPriceType, purchasePart.secondaryPrice)) {
				model.compositeBuildings.activatePart(compositeBuilding, purchasePart);
			}
			easterProfit.refreshProfitLimit();
			return;
		}

		// With no placed table the part is changed on the warehouse slot of the table building, if
		// one is found; this path does not charge here.
		WarehouseSlot slot = model.warehouse.findBuildingSlot(model.easter.easterInfo.easterTableBuildingId);
		if (slot != null) {
			model.warehouse.changeBuildingPart(slot, purchasePart, true);
		}
	}

}
