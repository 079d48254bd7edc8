/*
 * Buys and places a beaver, then claims the given quest from the right-hand button's list. It
 * checks that xp and money rose by exactly that quest's rewards.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.hud.RightButtonView;
import com.cm.gfarm.ui.components.quests.QuestView;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.species.SpeciesAllocationControllerFromShop;

import lorvario.util.lang.LangHelper;

public class CompleteQuestTest extends TestScript {

	/**
	 * Quest id passed to completeQuest; q2 is also the quest that OpenZooTest claims.
	 */
	private String quest = "q2";

	@Override
	protected void test() {
		completeQuest(quest);

	}

	protected void completeQuest(String quest) {
		click(findView(PlayerButtonsView.class).shopButton);
		click(findView(ShopArticleView.class, "beaver").articleButton);
		click(findView(SpeciesAllocationControllerFromShop.class).buttonAccept);
		LangHelper.sleep(2000);
		// Start values are read only after the beaver purchase and a two-second wait, so the
		// beaver's price and xp stay out of the quest checks.
		long startMoney = getMoney();
		long startExp = getXp();

		click(findView(RightButtonView.class).button);
		click(findView(QuestView.class, quest).claimButton);
		LangHelper.sleep(5000);
		LangHelper.validate(getXp() == getQuestXp (quest) + startExp,
				"Wrong xp gain from completing quest " + (getXp() - startExp) + " getXp() "
					+ getXp() + " startExp " + startExp + " getQuestXp(quest) " + getQuestXp (quest));
		LangHelper.validate(getMoney() == (getQuestMoney(quest) + startMoney),
				"Wrong money gain from completing quest " + (getMoney() - startMoney));

	}

}
