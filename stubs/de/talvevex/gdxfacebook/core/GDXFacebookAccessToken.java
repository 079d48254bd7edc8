// Stand-in for a gdx-facebook core access token; none is issued here.
package de.talvevex.gdxfacebook.core;

public interface GDXFacebookAccessToken {
	String getToken();

	long getExpiresAt();
}
