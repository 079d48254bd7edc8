/*
 * Adds 90 xp, claims the level-up reward, and requires the level to have risen by exactly one.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;

import lorvario.util.lang.LangHelper;

public class LevelUpTest extends TestScript {

	@Override
	protected void test() {

		int level = getLevel();
		addXp(90);
		click(findView(PlayerLevelUpView.class).claimButton);

		LangHelper.validate(getLevel() == level + 1, "incorrect player level");
	}

}
