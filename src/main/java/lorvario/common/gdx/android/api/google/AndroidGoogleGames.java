/*
 * Play games service for Android that reads both availability and the account through the
 * autowired activity. isAvailable is true only when Play services report SUCCESS for that
 * activity. getAccount returns the last signed-in account, which GoogleSignIn gives as null when
 * nobody has signed in.
 */
package lorvario.common.gdx.android.api.google;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.context.annotations.Autowired;

/**
 * Android games service: available where Play services are installed; signs in with the last
 * signed-in account.
 */
public class AndroidGoogleGames extends GoogleGames {

	@Autowired
	public GdxActivity activity;

	@Override
	public boolean isAvailable() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	public GoogleSignInAccount getAccount() {
		return GoogleSignIn.getLastSignedInAccount(activity);
	}
}
