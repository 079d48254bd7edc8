/*
 * Sells a beaver habitat: holds on it, presses sell in the placement controls, and confirms with
 * yes in the sell dialog.
 */
package com.cm.gfarm.script;

import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.buildings.SellBuildingView;

public class SellHabitatTest extends TestScript {

	@Override
	protected void test() {
		
		hideAllDialogs();
		
		hold("beaver", -1);
		
		click(findView(BuildingAllocationController.class).buttonSell);
		
		findView(SellBuildingView.class);
		click(findView(SellBuildingView.class).yesButton);
	}

}
