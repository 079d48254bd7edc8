/*
 * Drives one kiosk upgrade through the UI, then two timed income collections, and checks the
 * player's money and xp after each stage against the price and income the game reports.
 */
package com.cm.gfarm.script.upgrades;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.AttractionUpgradePopup;
import com.cm.gfarm.ui.components.buildings.BuildingBaseView;

import lorvario.util.lang.LangHelper;

public class UpgradeKioskTest extends TestScript
{	
	protected String kiosk = "iceCreamKiosk";

	@Override
	protected void test() {
		
		upgradeKiosk(kiosk);
		
	}  
	protected void upgradeKiosk(String kiosk){

		//tapKiosk
		tap(kiosk);
		LangHelper.sleep(2000);
		
		// Balances are read after the first tap, so anything that tap collects is left out of the
		// measured change.
		long startMoney = getMoney();
		long startExp = getXp();
		
		//tapUpgrade
		select(kiosk);
		click(findView(BuildingBaseView.class).upgrade.button);
		click(findView(AttractionUpgradePopup.class).ua.upgradeButton);
		
		LangHelper.sleep(2000);
		// Expected xp is 10% of the upgrade price rounded up, so a price of 255 expects 26.
		LangHelper.validate(getXp() == startExp + Math.ceil(getBuildingUpgradePriceMoney(kiosk, 1) * 0.1), "Wrong xp gain from kiosk upgrade " + kiosk + (getXp()-startExp));
		LangHelper.validate(getMoney() == startMoney - getBuildingUpgradePriceMoney(kiosk, 1), "Wrong money gain from kiosk upgrade " + kiosk + (getMoney()-startMoney));
		
		startMoney = getMoney();
		startExp = getXp();
		// Each wait is just over a minute before tapping the kiosk to collect.
		sleep(60050);
		tap(kiosk);
		sleep(60050);
		tap(kiosk);
		
		sleep(2000);
		LangHelper.validate(getXp() == startExp + Math.ceil(getIncome(kiosk, 2) * 0.1), "Wrong xp gain from kiosk income " + kiosk + (getXp()-startExp));
		LangHelper.validate(getMoney() == getIncome(kiosk, 2) + startMoney, "Wrong money gain from collecting kiosk income " + kiosk + (getMoney()-startMoney));
		
	}
	
}
