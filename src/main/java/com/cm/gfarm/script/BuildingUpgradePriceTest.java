/*
 * Test script that looks up upgrade and skip prices for iceCreamKiosk. It checks that kiosk and
 * popcorn income grow linearly with level. It then shows the results in a toast.
 */
package com.cm.gfarm.script;

import lorvario.util.lang.LangHelper;

public class BuildingUpgradePriceTest extends TestScript {

	@Override
	protected void test() {
		boolean ok = true;
		getBuildingUpgradePriceMoney("iceCreamKiosk", 1);
		getBuildingUpgradePriceMoney("iceCreamKiosk", 3);
		getSkipPriceTokens("iceCreamKiosk", 1);
		getSkipPriceTokens("iceCreamKiosk", 3);
		
		// Expected income is level times a base: 1 per level for iceCreamKiosk, 5 per level for
		// popcorn (1→5, 2→10, 3→15).
		int inc1 = getIncome("iceCreamKiosk", 1);
		int inc2 = getIncome("iceCreamKiosk", 2);
		int inc3 = getIncome("iceCreamKiosk", 3);
		LangHelper.validate(inc1 == 1);
		LangHelper.validate(inc2 == 2);
		LangHelper.validate(inc3 == 3);
		
		inc1 = getIncome("popcorn", 1);
		inc2 = getIncome("popcorn", 2);
		inc3 = getIncome("popcorn", 3);
		LangHelper.validate(inc1 == 5);
		LangHelper.validate(inc2 == 10);
		LangHelper.validate(inc3 == 15 ? ok : false);
		
		int office = getIncome();
		
		// The 20-second sleep keeps the toast on screen long enough to read.
		sleep(1000);
		showToast("office " + office + " inc2 " + inc2 + " inc3 " + inc3);
		sleep(20000);
	}
	
	
}
