/*
 * Buys a road piece from the decorations-roads tab and places it by tapping a fixed screen point.
 * It checks that money fell by the road's price and that experience did not change at all.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.shop.ShopView;

import lorvario.util.lang.LangHelper;

public class BuildRoadTest extends TestScript {

	protected String road = "SIDEWALK";

	@Override
	protected void test() {
		buildRoad(road);
	}

	protected void buildRoad(String road) {
		long startMoney = getMoney();
		long startExp = getXp();

		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopView.class).decorationsRoadsButton);
		click(findView(ShopArticleView.class, road).articleButton);
		// Five-second pauses separate the tap from the article click and from the checks that
		// follow.
		LangHelper.sleep(5000);
		tap(120, 70);
		LangHelper.sleep(5000);
		LangHelper.validate(startMoney - getMoneyExpence(road) == getMoney(),
				"Incorrect money amount in player profile " + getMoney());
		LangHelper.validate(getXp() == startExp, "Gained experience from buing road: " + (getXp() - startExp));

	}

}
