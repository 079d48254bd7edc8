/*
 * Taps a mall to collect its income. It checks xp against a tenth of the income, rounded up, and
 * money against the full income.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;

import lorvario.util.lang.LangHelper;

public class CollectMallIncomeTest extends TestScript {

	protected String mall = "iceCreamKioskMall";

	@Override
	protected void test() {

		collectIncome(mall);
	}

	protected void collectIncome(String mall) {
		long startMoney = getMoney();
		long startExp = getXp();
		tap(mall);
		LangHelper.sleep(2000);
		// The long xp is widened to double to compare with the ceil result; an income of 120
		// expects exactly 12 more xp.
		LangHelper
				.validate(
						getXp() == startExp
								+ Math.ceil((double) getIncome(mall) * 0.1),
						"Wrong xp gain from mall income " + mall
								+ (getXp() - startExp));
		LangHelper.validate(getMoney() == (getIncome(mall) + startMoney),
				"Wrong money gain from mall income " + mall + (getMoney() - startMoney));
	}
}
