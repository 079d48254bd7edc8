/*
 * Gives game-service adapters a shared AndroidGoogleGames instance to delegate sign-in state and
 * actions to, plus a way to launch activities on the injected GdxActivity.
 */
package lorvario.common.gdx.android.api.google;

import android.content.Intent;

import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.api.google.GoogleGamesAdapter;
import lorvario.context.annotations.Autowired;

public class AndroidGoogleGamesAdapter extends GoogleGamesAdapter {

	@Autowired
	public GdxActivity activity;

	public AndroidGoogleGames androidGames;

	@Override
	public boolean isSignedIn() {
		return androidGames.isSignedIn();
	}

	@Override
	public void signIn() {
		androidGames.signIn();
	}

	public void signOut() {
		androidGames.signOut();
	}

	public void startActivityForResult(Intent i, int requestCode) {
		// A null intent is dropped without error.
		if (i == null) return;
		activity.startActivityForResult(i, requestCode);
	}

}
