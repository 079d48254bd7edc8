/*
 * Builds the browser-side Facebook object from the config, asks the JavaScript SDK to start with
 * the app id and Graph API version, then returns that object.
 */
package de.talvevex.gdxfacebook.html;

import de.talvevex.gdxfacebook.core.FacebookLoader;
import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

public class HTMLFacebookLoader implements FacebookLoader {

	private HTMLGDXFacebook htmlgdxFacebook;

	@Override
	public GDXFacebook load(GDXFacebookConfig config) {
		htmlgdxFacebook = new HTMLGDXFacebook(config);

		JSNIFacebookSDK.initSDK(config.APP_ID, config.GRAPH_API_VERSION, new InitCallback() {

		});

		return htmlgdxFacebook;
	}

}
