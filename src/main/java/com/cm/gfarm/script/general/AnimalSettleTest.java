/*
 * Buys an animal from the shop, places it, and checks the money and experience that result.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.species.SpeciesAllocationControllerFromShop;

import lorvario.util.lang.LangHelper;

public class AnimalSettleTest extends TestScript {

	/**
	 * Shop article id of the species to buy; being protected, a subclass can set another id.
	 */
	protected String animal = "beaver";

	@Override
	protected void test() {
		settle(animal);
	}

	private void settle(String animal) {
		long startMoney = getMoney();
		long startExp=getXp();
		System.out.println("CURRENT EXP "+startExp);
		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopArticleView.class, animal).articleButton);
		click(findView(SpeciesAllocationControllerFromShop.class).buttonAccept);
		// Money is checked right after accepting and before select, so the price must already be
		// deducted at that point.
		LangHelper.validate(startMoney - getMoneyExpence(animal) == getMoney(),
				"Incorrect money amount in player profile " + getMoney());
		select(animal, 1);
		LangHelper.sleep(2000);
		// Expected xp is the start value plus a tenth of the rounded price, rounded again; start
		// 40 and price 155 give 40 + 15.5 = 55.5, which rounds to 56.
		LangHelper.validate(getXp() == Math.round((double) startExp+(double)Math.round(getMoneyExpence(animal)) * 0.1),
				"Incorrect experience gained from buying " + (animal) + Math.round((double) startExp+(double)Math.round(getMoneyExpence(animal)) * 0.1));
	}

}
