/*
 * Test script that opens the friends list, visits the NPC_ZOO entry, and checks that the zoo is in
 * visiting mode. It then returns home and checks that visiting mode ended.
 */
package com.cm.gfarm.script;

import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.common.FriendsLoadingView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.social.FacebookLoginView;
import com.cm.gfarm.ui.components.social.article.SocialArticleFriendView;
import com.cm.gfarm.ui.components.visit.VisitingZooView;

import lorvario.util.lang.LangHelper;

public class NpcZooLoadTest extends TestScript {

	@Override
	protected void test() {
		registerForAutoClose(PlayerLevelUpView.class);
		registerForAutoClose(FacebookLoginView.class);
		hideAllDialogs();
		// Waits five seconds before the first click, for the screen to settle after the dialogs
		// are hidden.
		sleep(5000);
		click(findView(PlayerButtonsView.class).friendsButton);
		click(findView(SocialArticleFriendView.class, "NPC_ZOO").visitButton);
		
		// Visiting state is only checked after the friends loading dialog has gone.
		waitDialogHidden(FriendsLoadingView.class);
		LangHelper.validate(zoo.isVisiting(), "NPC_ZOO visiting failed.");
		
		click(findView(VisitingZooView.class).tohomeButton);
		// Checked right after the click, so the return home must take effect before click returns.
		LangHelper.validate(!zoo.isVisiting(), "Returning to home zoo was not successfull!");
		
		
		
	}

}
