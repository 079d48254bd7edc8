/*
 * Buys a bench from the furniture tab and places it. It checks that beauty rose by the
 * decoration's beauty value and that pearls fell by its pearl price.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.shop.ShopView;

import lorvario.util.lang.LangHelper;

public class PlaceDecorationTest extends TestScript {
	/**
	 * Article id of the decoration; placeDecoration takes the id so a subclass can reuse it.
	 */
	protected String decoration = "bench";

	@Override
	protected void test() {

		placeDecoration(decoration);
	}

	protected void placeDecoration(String decoration) {
		// Beauty and pearls are read before the shop opens, and the checks run straight after
		// accepting, with no wait between.
		long startBeautyLevel = getBeauty();
		long startPearls = getPearls();
		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopView.class).decorationsFurnitureButton);
		click(findView(ShopArticleView.class, decoration).articleButton);
		click(findView(BuildingAllocationController.class).buttonAccept);
		LangHelper.validate(
				getBeauty() == getDecorationBeauty(decoration)
						+ startBeautyLevel, "wrong beauty gain from "
						+ decoration + (getBeauty()-startBeautyLevel));
		LangHelper.validate(getPearls() == startPearls - getPearlExpence(decoration),
				"wrong pearl amount after buying " + decoration + (startPearls - getPearls()));
	}
}
