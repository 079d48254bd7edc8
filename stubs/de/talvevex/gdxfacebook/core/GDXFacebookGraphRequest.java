// Stand-in for a gdx-facebook core graph request: its settings are not used, as no request is sent.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookGraphRequest {

	public void setNode(String node) {
	}

	public void useCurrentAccessToken() {
	}
}
