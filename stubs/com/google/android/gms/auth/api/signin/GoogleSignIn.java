// Stand-in for Google sign-in: no Play services here; every sign-in answers signed out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

	/**
	 * Always null here, whereas the library returns the account last signed in on the device, if
	 * any.
	 */
	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return null;
	}

	public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		return signedOut();
	}

	static Task<GoogleSignInAccount> signedOut() {
		return new Task<GoogleSignInAccount>(null, new ApiException(Status.SIGN_IN_REQUIRED));
	}
}
