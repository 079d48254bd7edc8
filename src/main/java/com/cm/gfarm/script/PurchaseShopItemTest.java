/*
 * Test script that buys an urn from the shop's decorations tab and accepts placement twice. It
 * then closes the insufficient-resource dialog and cancels placement.
 */
package com.cm.gfarm.script;

import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.dialogs.InsufficientResourceDialog;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.shop.ShopView;

public class PurchaseShopItemTest extends TestScript {

	@Override
	protected void test() {
		// Grants six pearls before opening the shop.
		addPearl(6);
		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopView.class).decorationsButton);
		click(findView(ShopArticleView.class,"urn").articleButton);
		
		click(findView(BuildingAllocationController.class).buttonAccept);
		
		click(findView(BuildingAllocationController.class).buttonAccept);
		
		
		// Closing this dialog after the second accept means the script expects it to be showing by
		// then.
		click(findView(InsufficientResourceDialog.class).closeButton);
		
		
		click(findView(BuildingAllocationController.class).buttonCancel);
		
		
	}

}
