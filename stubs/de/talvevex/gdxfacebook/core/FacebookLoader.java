// Stand-in for the gdx-facebook core's platform loader type.
package de.talvevex.gdxfacebook.core;

public interface FacebookLoader {
	GDXFacebook load(GDXFacebookConfig config);
}
