// Stand-in for the gdx-facebook core's entry point: no Facebook service here; the installed Facebook answers signed out.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookSystem {
	static GDXFacebook facebook;

	public static void install(GDXFacebookConfig config) {
		facebook = new GDXFacebook();
	}

	public static GDXFacebook getFacebook() {
		return facebook;
	}
}
