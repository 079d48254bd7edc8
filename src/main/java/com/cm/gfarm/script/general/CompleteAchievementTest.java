/*
 * Claims the qVisit quest, then fulfils an achievement in the office. It checks that xp and money
 * each rose by exactly that achievement's reward.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.achievs.AchievView;
import com.cm.gfarm.ui.components.hud.RightButtonView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.quests.QuestView;
import com.cm.gfarm.ui.components.social.FacebookLoginView;

import lorvario.util.lang.LangHelper;

public class CompleteAchievementTest extends TestScript {

	private String achievement = "quest";

	@Override
	protected void test() {

		// Open dialogs are hidden, and the level-up and login dialogs are registered for
		// auto-close, all before the first click.
		hideAllDialogs();
		registerForAutoClose(PlayerLevelUpView.class);
		registerForAutoClose(FacebookLoginView.class);

		click(findView(RightButtonView.class).button);
		click(findView(QuestView.class, "qVisit").claimButton);
		LangHelper.sleep(2000);
		completeAchievement(achievement);
	}

	protected void completeAchievement(String achievement) {

		// Start values are taken after the quest claim, so the quest's own reward is not counted
		// in the achievement checks.
		long startMoney = getMoney();
		long startExp = getXp();
		tap("office");
		click(findView(AchievView.class, achievement).fulfillButton);
		LangHelper.sleep(2000);
		LangHelper.validate(getAchievementsRewardXP(achievement) == getXp()
				- startExp, "Wrong xp gain from completing achievement "
				+ (getXp() - startExp));
		LangHelper.validate(
				getMoney() == (getAchievementsRewardMoney(achievement) + startMoney),
				"Wrong money gain from completing achievement "
						+ (getMoney() - startMoney));

	}

}
