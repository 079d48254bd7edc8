/*
 * Taps the box office to collect its income and waits two seconds. It checks that money rose by
 * exactly the income, and that xp rose by a tenth of it, rounded; an income of 45 expects 5 xp.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;

import lorvario.util.lang.LangHelper;

public class CollectBoxOfficeIncomeTest extends TestScript {

	@Override
	protected void test() {
		long startMoney = getMoney();
		long startExp = getXp();
		tap("boxOffice");
		LangHelper.sleep(2000);
		LangHelper.validate(getMoney() - startMoney == getIncome(),
				"incorrect money gain from the boxOffice.", getMoney() - startMoney);
		LangHelper.validate(getXp() ==  Math.round((double) getIncome() * 0.1) + startExp ,
				"Incorrect experience gained from collecting income " + (getXp() - startExp));
	}

}
