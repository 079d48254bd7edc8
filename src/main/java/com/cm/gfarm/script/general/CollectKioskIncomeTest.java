/*
 * Taps a kiosk to collect its income, then checks the xp and money gains against that kiosk's
 * income.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;

import lorvario.util.lang.LangHelper;

public class CollectKioskIncomeTest extends TestScript {

	protected String kiosk = "iceCreamKiosk";

	@Override
	protected void test() {
		collectIncome(kiosk);
	}

	protected void collectIncome(String kiosk) {

		long startMoney = getMoney();
		long startExp = getXp();
		tap(kiosk);
		LangHelper.sleep(2000);
		// Unlike the box office rule, the tenth is rounded up here: an income of 41 gives 4.1, so
		// 5 xp are expected.
		LangHelper.validate(getXp() ==  (startExp + Math.ceil((double) getIncome(kiosk) * 0.1)),
				"Wrong xp gain from kiosk income " + kiosk + (getXp() - startExp));
		LangHelper.validate(getMoney() ==  (getIncome(kiosk) + startMoney),
				"Wrong money gain from kiosk income " + kiosk + (getMoney() - startMoney));
	}

}
