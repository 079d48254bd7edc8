// Stand-in for the Play games sample helper: no Play services here, so there is no API client.
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	public static GoogleApiClient getClient() {
		return null;
	}
}
