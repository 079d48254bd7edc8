/*
 * Forwards achievement calls to the Play Games achievements client for the account held by
 * androidGames, and does nothing when the games service reports unavailable. Showing the
 * achievements screen needs a signed-in player; otherwise it only starts sign-in, so the caller
 * must ask again once sign-in finishes.
 */
package lorvario.common.gdx.android.api.google;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

import lorvario.common.gdx.api.google.GoogleAchievs;

public class AndroidGoogleAchievs extends AndroidGoogleGamesAdapter implements GoogleAchievs {
	static final int RC_ACHIEVEMENTS = 9002;
	static final int RC_ACHIEVEMENT_UI = 9003;

	@Override
	public boolean isAchievementSignedIn() {
		return games.client.isSignedIn();
	}

	@Override
	public void showAchievs() {
		if (!games.isAvailable())
			return;

		if (this.isSignedIn()) {
			getClient().getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					if (intent == null)
						return;
					// The request code is only used to label the launched screen; its result is
					// not handled in this class.
					startActivityForResult(intent, RC_ACHIEVEMENT_UI);
				}
			});
		} else {
			signIn();
		}
	}

	/**
	 * Not cached: each call builds a client for whatever account androidGames returns at that
	 * moment, so every achievement call follows the current sign-in.
	 */
	private AchievementsClient getClient() {
		GoogleSignInAccount account = androidGames.getAccount();
		return Games.getAchievementsClient(activity, account);
	}

	@Override
	public void unlock(String achievId) {
		if (!isAvailable())
			return;

		getClient().unlock(achievId);
	}

	@Override
	public void setPercentage(String id, float pct) {
		//  not supported
	}

	@Override
	public void setSteps(String achievId, int steps) {
		if (!isAvailable())
			return;

		getClient().setSteps(achievId, steps);
	}

	@Override
	public void increment(String achievId, int numSteps) {
		if (!isAvailable())
			return;

		getClient().increment(achievId, numSteps);
	}

}
