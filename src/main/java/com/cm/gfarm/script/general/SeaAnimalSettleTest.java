/*
 * Buys two dolphins, one from the main shop and one from the aquarium cell's shop, then checks
 * money, experience and the species' maximum-amount flag. Start values are read first. The
 * expected loss is twice the dolphin's price, and the expected experience gain is a tenth of that
 * loss, rounded.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.aquarium.AquaCellView;
import com.cm.gfarm.ui.components.shop.ShopArticleView;

import lorvario.util.lang.LangHelper;

public class SeaAnimalSettleTest extends TestScript {

	@Override
	protected void test() {
		long startMoney = getMoney();
		long startExp = getXp();
		System.out.println("TEST " + startExp);
		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopArticleView.class, "dolphin").articleButton);
		tap("aqua");
		LangHelper.sleep(2000);
		click(findView(AquaCellView.class, "dolphin").shopButton);
		click(findView(ShopArticleView.class, "dolphin").articleButton);
		LangHelper.sleep(2000);
		LangHelper.validate(startMoney - getMoneyExpence("dolphin") * 2 == getMoney(),
				"Incorrect money amount in player profile " + getMoney());

		// For example, a price of 1003 gives 2006 spent, and Math.round(200.6) adds 201
		// experience.
		LangHelper.validate(getXp() == Math.round(getMoneyExpence("dolphin") * 2 * 0.1) + startExp,
				"Incorrect experience gained from buying 2 dolphins " + getXp());

		SpeciesStats2 speciesStats = getSpeciesStats("dolphin");
		LangHelper.validate(speciesStats.maxAmountReached.isTrue());
	}
}
