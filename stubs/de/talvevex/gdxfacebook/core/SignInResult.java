// Stand-in for a gdx-facebook core sign-in result; none succeeds here.
package de.talvevex.gdxfacebook.core;

public interface SignInResult {
	GDXFacebookAccessToken getAccessToken();
}
