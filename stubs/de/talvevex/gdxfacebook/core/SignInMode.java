// Stand-in for the gdx-facebook core sign-in modes.
package de.talvevex.gdxfacebook.core;

public enum SignInMode {
	READ
}
