// Stand-in for the gdx-facebook browser Facebook: no Facebook service here; it answers signed out.
package de.talvevex.gdxfacebook.html;

import de.talvevex.gdxfacebook.core.GDXFacebook;
import de.talvevex.gdxfacebook.core.GDXFacebookConfig;

public class HTMLGDXFacebook extends GDXFacebook {

	public HTMLGDXFacebook(GDXFacebookConfig config) {
	}
}
