// Stand-in for the Google sign-in client: silent sign-in fails signed out, and there is no sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

	public Task<GoogleSignInAccount> silentSignIn() {
		return GoogleSignIn.signedOut();
	}

	public Intent getSignInIntent() {
		return null;
	}

	public Task<Void> signOut() {
		return new Task<Void>(null, null);
	}
}
