/*
 * Selects a kiosk, moves it into the warehouse with the move button and finds it there. It places
 * the kiosk back, accepts the placement and selects it again. No values are checked; it only
 * exercises the round trip through the warehouse.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.buildings.BuildingBaseView;
import com.cm.gfarm.ui.components.warehouse.WarehouseBuildingView;

public class KioskToWarehouseTest extends TestScript {
	protected String kiosk = "iceCreamKiosk";

	@Override
	protected void test() {
		kioskToWarehouse(kiosk);
	}

	protected void kioskToWarehouse(String kiosk) {
		select(kiosk);
		click(findView(BuildingBaseView.class).moveButton);
		click(findView(BuildingAllocationController.class).buttonWarehouse);
		findOnWarehouse(kiosk);
		click(findView(WarehouseBuildingView.class,kiosk).placeButton);
		click(findView(BuildingAllocationController.class).buttonAccept);
		select(kiosk);
	}
}
