/*
 * Stress-tests saving while travelling between zoos: a background thread requests a server save
 * every 20 ms while the script makes fifteen round trips to a random friend zoo and back. Each
 * trip waits for the loading dialog to hide, checks that the visiting flag turns on and then off,
 * and checks that the token count read before the trips is unchanged. Popups that could block the
 * clicks are closed automatically, and the shared flag ends the saver thread once the trips
 * finish.
 */
package com.cm.gfarm.script.zoosave;

import com.cm.gfarm.net.save.ZooNetSaveReason;
import com.cm.gfarm.script.TestScript;
import com.cm.gfarm.ui.components.OpeningView;
import com.cm.gfarm.ui.components.PlayerButtonsView;
import com.cm.gfarm.ui.components.common.FriendsLoadingView;
import com.cm.gfarm.ui.components.islands.tutor.IslandDialogView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.net.ZooStateConflictView;
import com.cm.gfarm.ui.components.social.FacebookLoginView;
import com.cm.gfarm.ui.components.social.SocialView;
import com.cm.gfarm.ui.components.visit.VisitingZooView;

import java.util.concurrent.atomic.AtomicBoolean;

import lorvario.util.lang.LangHelper;

public class SaveOnVisitingZooTest extends TestScript
{
	@Override
	protected void test() {
		
		// close these views automatically whenever they are shown
		registerForAutoClose(PlayerLevelUpView.class);
		registerForAutoClose(FacebookLoginView.class);
		registerForAutoClose(OpeningView.class);
		registerForAutoClose(ZooStateConflictView.class);
		registerForAutoClose(IslandDialogView.class);
		
		sleep(3000);

		runInUiThread(new Runnable() {
			@Override
			public void run() {
				getZoo().metrics.open();
			}
		});
		
		setLevel(5);
		
		sleep(2000);
		
		// Tokens are topped up and read once; every round trip must end with exactly this count.
		addToken(450);
		long tokensBeforeVisiting = getTokens();
		
		sleep(2000);
		
		// Stops the background save loop. It is set once the round trips end, whether they pass or fail.
		final AtomicBoolean testEnd = new AtomicBoolean();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!testEnd.get()) {
					LangHelper.sleep(20);
					// save frequently while visiting
					getZoo().player.saveAdapter.saveToServer(ZooNetSaveReason.timer);
				}
			}
		}).start();
		
		try {
		for(int i = 0; i < 15; i++) {
			click(findView(PlayerButtonsView.class).friendsButton);
			click(findView(SocialView.class).randomZooButton);
			
			// Waiting for the loading dialog to hide lets the visiting check below see the
			// finished transition.
			waitDialogHidden(FriendsLoadingView.class);
			
			System.out.println("SaveOnVisitingZooTest.test() " + "attempt " + i);
			
			LangHelper.validate(getZoo().isVisiting(), "ZOO visiting failed.");

			sleep(1000);			
			
			// and now tohome
			click(findView(VisitingZooView.class).tohomeButton);
			waitDialogHidden(FriendsLoadingView.class);

			LangHelper.validate(!getZoo().isVisiting(), "Returning to home zoo was not successfull!");
			
			LangHelper.validate(tokensBeforeVisiting == getTokens(), "Tokens check " + tokensBeforeVisiting + " vs " + getTokens());
		}
		
		} finally {
			testEnd.set(true);
		}
	}
}
