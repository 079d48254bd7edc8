// Stand-in for the gdx-facebook core's Facebook: no service here; sign-in and graph requests answer signed out with an error.
package de.talvevex.gdxfacebook.core;

import com.badlogic.gdx.utils.Array;

public class GDXFacebook {

	public boolean isSignedIn() {
		return false;
	}

	public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {
		callback.onError(new GDXFacebookError("no Facebook service here"));
	}

	public void signOut(boolean keepSessionData) {
	}

	public void graph(GDXFacebookGraphRequest request, GDXFacebookCallback<JsonResult> callback) {
		callback.onError(new GDXFacebookError("not signed in to Facebook"));
	}
}
