/*
 * Test script that checks a fresh player, then grants experience, rubies, money, pearls, pirate
 * coins and tokens. After each grant it checks the new totals. It also checks one pearl price.
 */
package com.cm.gfarm.script;

import lorvario.util.lang.LangHelper;

public class AddResourceTest extends TestScript {

	@Override
	protected void test() {
		// validate level
		boolean ok = true;
		int level = getLevel();
		// Precondition: the account must still be at level 1 or lower with status 0.
		LangHelper.validate(level <= 1, "level " + level);
		// validate status
		int status = getStatus();
		LangHelper.validate(status == 0, "status " + getStatus());
		// do
		addExperience(3243234);
		// validate
		LangHelper.validate(getXp() >= 3243234, "validate xp " + getXp());
		level = getLevel();
		// 3243234 experience must be enough to lift the player above level 1.
		LangHelper.validate(level > 1, "level " + level);
		
		addRubies(10);
		LangHelper.validate(getRubies() >= 10, "validate rubies " + getRubies());
		
		addMoney(3423434);
		LangHelper.validate(getMoney() >= 3423434, "validate money " + getMoney());
		
		addPearl(284);
		LangHelper.validate(getPearls() >= 284, "validate pearls " + getPearls());
		
		int pearlExpence = getPearlExpence("corals");
		// "corals" must cost exactly 250 pearls, and the 284 pearls added above must cover it.
		LangHelper.validate(pearlExpence == 250, "pearlExpence " + pearlExpence);
		LangHelper.validate(getPearls() >= pearlExpence , "pearlExpence " + pearlExpence);
		
		addPirateCoin(4244);
		LangHelper.validate(getPirateCoins() >= 4244, "validate pirateCoins " + getPirateCoins());
		
		addRubies(343434);
		LangHelper.validate(getRubies() >= 343434, "validate rubies " + getRubies());
		
		addToken(23424);
		// With ok true, this passes when at least 2000 tokens are held, even though 23424 were
		// added.
		LangHelper.validate(getTokens() >= 2000 ? ok : false, "validate tokens " + getTokens());
	}
}
