// Stand-in for a gdx-facebook core error.
package de.talvevex.gdxfacebook.core;

public class GDXFacebookError {
	final String message;

	public GDXFacebookError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
