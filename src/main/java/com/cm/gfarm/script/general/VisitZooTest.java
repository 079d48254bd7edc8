/*
 * Visits a random zoo from the friends screen and returns home, checking the visiting state after
 * each step. Three next presses first dismiss the island dialog. Fixed sleeps give each zoo switch
 * time to finish before zoo.isVisiting() is checked.
 */
package com.cm.gfarm.script.general;

import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.islands.tutor.IslandDialogView;
import com.cm.gfarm.ui.components.social.SocialView;
import com.cm.gfarm.ui.components.visit.VisitingZooView;

import lorvario.util.lang.LangHelper;

public class VisitZooTest extends TestScript {

	@Override
	protected void test() {
		click(findView(IslandDialogView.class).nextButton);
		click(findView(IslandDialogView.class).nextButton);
		click(findView(IslandDialogView.class).nextButton);

		click(findView(PlayerButtonsView.class).friendsButton);
		click(findView(SocialView.class).randomZooButton);
		LangHelper.sleep(10000);
		LangHelper.validate(zoo.isVisiting(), "Random Zoo visiting failed.");
		// Opening the social view while visiting must leave the visit active, so the same check
		// repeats.
		click(findView(VisitingZooView.class).socialButton);
		LangHelper.sleep(4000);
		LangHelper.validate(zoo.isVisiting(), "Random Zoo visiting failed.");
		click(findView(VisitingZooView.class).tohomeButton);
		LangHelper.sleep(4000);
		LangHelper.validate(!zoo.isVisiting(), "Returning to home zoo was not successfull!");
	}

}
