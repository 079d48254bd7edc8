/*
 * Test script that checks fixed reward values for quests q1, q2 and qMain_15, then shows several
 * of them in toasts one second apart.
 */
package com.cm.gfarm.script;

import lorvario.util.lang.LangHelper;

public class QuestRewardTest extends TestScript {
	@Override
	protected void test() {
		int moneyQ1 = getQuestMoney("q1");
		LangHelper.validate(moneyQ1 == 100, "moneyQ1 " + moneyQ1);
		
		int moneyQ2 = getQuestMoney("q2");
		LangHelper.validate(moneyQ2 == 50, "moneyQ2 " + moneyQ2);
		int xpQ2 = getQuestXp("q2");
		LangHelper.validate(xpQ2 == 40, "xpQ2 " + xpQ2);
		int moneyqMain_15 = getQuestMoney("qMain_15");
		// qMain_15 is expected to pay no money and 1000 rubies instead.
		LangHelper.validate(moneyqMain_15 == 0, "moneyqMain_15 " + moneyqMain_15);
		int rubiesqMain_15 = getQuestRubies("qMain_15");
		LangHelper.validate(rubiesqMain_15 == 1000, "rubiesqMain_15 " + rubiesqMain_15);
		sleep(1000);
		showToast("moneyQ2 " + moneyQ2);
		sleep(1000);
		showToast("xpQ2 " + xpQ2);
		sleep(1000);
		showToast("moneyqMain_15 " + moneyqMain_15);
		sleep(1000);
		showToast("rubiesqMain_15 " + rubiesqMain_15);
		sleep(1000);
	}
}
