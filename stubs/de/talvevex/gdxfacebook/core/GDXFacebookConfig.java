// Stand-in for the gdx-facebook core's settings.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookConfig {
	public String APP_ID;
	public String GRAPH_API_VERSION;
}
