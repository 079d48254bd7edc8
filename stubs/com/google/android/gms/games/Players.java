// Stand-in for the Play games players API: signed out, so there is no current player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

	public Player getCurrentPlayer(GoogleApiClient client) {
		return null;
	}
}
