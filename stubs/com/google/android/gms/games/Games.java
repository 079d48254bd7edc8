// Stand-in for the Play games SDK: no service here; every call answers signed out.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.snapshot.Snapshots;

public class Games {
	public static final Scope SCOPE_GAMES_LITE = new Scope();
	public static final Players Players = new Players();
	public static final Snapshots Snapshots = new Snapshots();

	/**
	 * The activity and account are ignored here, while Play games acts as the given account.
	 */
	public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
		return new PlayersClient();
	}

	public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
		return new AchievementsClient();
	}
}
