/*
 * Buys a kiosk through the shop's buildings tab, places it and taps it. It checks money against
 * the kiosk's price and experience against the tenth-of-price rule.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.shop.ShopView;

import lorvario.util.lang.LangHelper;

public class BuildKioskTest extends TestScript {
	/**
	 * Article id of the kiosk; buildKiosk takes the id as a parameter, so a subclass can call it
	 * with other kiosks.
	 */
	protected String kiosk = "iceCreamKiosk";

	@Override
	protected void test() {
		buildKiosk(kiosk);
	}

	protected void buildKiosk(String kiosk) {
		long startMoney = getMoney();
		long startExp = getXp();

		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopView.class).buildingsButton);
		click(findView(ShopArticleView.class, kiosk).articleButton);
		click(findView(BuildingAllocationController.class).buttonAccept);
		// Money and xp are read only after this tap on the placed kiosk.
		tap(kiosk);
		LangHelper.validate(startMoney - getMoneyExpence(kiosk) == getMoney(),
				"Incorrect money amount in player profile " + getMoney());
		// The gained xp is a tenth of the price, rounded to a whole number.
		// For example, price 200 expects start + 20.
		LangHelper.validate(
				getXp() == startExp + Math.round(getMoneyExpence(kiosk) * 0.1),
				"Incorrect experience gained from buying " + kiosk + getXp());
	}

}
