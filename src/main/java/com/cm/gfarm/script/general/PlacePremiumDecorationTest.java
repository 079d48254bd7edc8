/*
 * Places one decoration from the warehouse and checks that the player's beauty rose by exactly
 * that decoration's beauty value. The UI steps run in a set order: open the warehouse, pick the
 * slot, press place, then accept the allocation.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.warehouse.WarehouseBuildingView;
import com.cm.gfarm.ui.components.warehouse.WarehouseSlotView;

import lorvario.util.lang.LangHelper;

public class PlacePremiumDecorationTest extends TestScript {

	protected String decoration = "xmas2Pig";

	@Override
	protected void test() {
		// Beauty is read before any click, so the comparison measures only this placement's gain.
		long startBeautyLevel = getBeauty();
		tap("warehouse");
		click(findView(WarehouseSlotView.class, decoration).content);
		click(findView(WarehouseBuildingView.class, decoration).placeButton);
		click(findView(BuildingAllocationController.class).buttonAccept);
		LangHelper.validate(getBeauty() == getDecorationBeauty(decoration) + startBeautyLevel, "wrong beauty gain from "
				+ decoration + (getBeauty() - startBeautyLevel));
	}
}
