/*
 * Starts the kiosk-to-mall upgrade from the kiosk's upgrade popup, accepts the placement, checks
 * money and xp, then speeds up construction of the building named by appending "Mall" to the kiosk
 * id.
 */
package com.cm.gfarm.script.upgrades;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.buildings.BuildingAllocationController;
import com.cm.gfarm.ui.components.buildings.BuildingBaseView;
import com.cm.gfarm.ui.components.buildings.ConstructionInProgressView;
import com.cm.gfarm.ui.components.buildings.MallRequirementView;

import lorvario.util.lang.LangHelper;

public class UpgradeToMallTest extends TestScript 
{	
	protected String kiosk = "iceCreamKiosk";
	
	@Override
	protected void test() {
		
		upgradeToMall(kiosk);
	
	}  

	protected void upgradeToMall(String kiosk){

		//tap
		long startMoney = getMoney();
		long startExp = getXp();
		
		tap(kiosk);
		
		//tap Upgrade
		select(kiosk);
		click(findView(BuildingBaseView.class).upgrade.button);
		
		//tap Mall build
		click(findView(MallRequirementView.class).build);
		
		//tap accept
		click(findView(BuildingAllocationController.class).buttonAccept);
		
		LangHelper.sleep(4000);
		
		// Expected xp is ceil(10% of the level-3 upgrade price) plus five times ceil(10% of
		// level-3 income); with price 1000 and income 40 that is 100 + 5 × 4 = 120.
		LangHelper.validate(getXp() == (startExp + Math.ceil(getBuildingUpgradePriceMoney(kiosk, 3) * 0.1)) + (5 * Math.ceil(getIncome(kiosk, 3) * 0.1)), "Wrong xp gain from kiosk upgrade " + kiosk + (getXp()-startExp)+"должно быть "+Math.ceil(getBuildingUpgradePriceMoney(kiosk, 3) * 0.1));
		// Money likewise nets five level-3 incomes against the price: 5 × 40 − 1000 = −800 in the
		// same example.
		LangHelper.validate(getMoney() == (getIncome(kiosk, 3)*5+startMoney) - getBuildingUpgradePriceMoney(kiosk, 3), "Wrong money gain from kiosk upgrade " + kiosk + (getMoney()-startMoney));
		String mall = kiosk + "Mall";
		
		//tap speed up
		select(mall);
		click(findView(ConstructionInProgressView.class).speedUp.button);
		click(findView(ConstructionInProgressView.class).speedup.button);
		
		tap(mall);
	
	}
	
}
