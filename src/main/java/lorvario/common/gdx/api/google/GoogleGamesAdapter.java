package lorvario.common.gdx.api.google;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;

/**
 * Part of the games service (achievements, snapshots) that signs in through the games.
 */
public class GoogleGamesAdapter extends GenericBean {

	@Autowired
	public GoogleGames games;

	public boolean isAvailable() {
		return games.isAvailable();
	}

	public boolean isSignedIn() {
		return games.isSignedIn();
	}

	public void signIn() {
		games.signIn();
	}
}
