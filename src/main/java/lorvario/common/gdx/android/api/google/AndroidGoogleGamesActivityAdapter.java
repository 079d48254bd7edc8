/*
 * Activity adapter that only holds an injected AndroidGoogleGames reference and adds no behavior
 * of its own.
 */
package lorvario.common.gdx.android.api.google;

import lorvario.common.gdx.android.GdxActivityAdapter;
import lorvario.context.annotations.Autowired;

public class AndroidGoogleGamesActivityAdapter extends GdxActivityAdapter {
	
	@Autowired
	public AndroidGoogleGames games;
	
}
