package lorvario.common.gdx.api.google;

import lorvario.util.lang.AbstractPrefs;

/**
 * Preferences with a single flag for the games connection.
 */
public class GoogleGamesPrefs extends AbstractPrefs {

	/**
	 * If client is connected to games.
	 */
	public boolean connected;

}
