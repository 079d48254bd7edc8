/*
 * Buys a generic habitat from the shop, places it and selects it. It then checks that money fell
 * by the habitat's price and that experience rose by a tenth of that price.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.shop.ShopArticleView;

import lorvario.util.lang.LangHelper;

public class BuildHabitatScript extends TestScript {

	@Override
	protected void test() {

		long startMoney = getMoney();
		long startExp = getXp();
		long habitatExpense = getMoneyExpence("genericHabitat");
		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopArticleView.class, "genericHabitat").articleButton);
		click(findView(BuildingAllocationController.class).buttonAccept);
		LangHelper.sleep(2000);
		select("genericHabitat");
		LangHelper.validate(getMoney() == startMoney - habitatExpense, "Wrong money change from buying habitat: " + habitatExpense);
		// The tenth of the price is rounded before the start xp is added; price 155 gives 15.5,
		// which rounds to 16, so start 40 expects 56.
		long expectedXp=Math.round(Math.round((double) habitatExpense * 0.1) + startExp);
		LangHelper.validate(getXp() ==expectedXp,
				"Incorrect experience gained from buying generic habitat; "
				+ "getXp() " + getXp() + " startExp " + startExp + " a " + expectedXp);
}
}
