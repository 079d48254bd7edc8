// Stand-in for the Play games players client: the player id lookup fails signed out.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class PlayersClient {

	public Task<String> getCurrentPlayerId() {
		return new Task<String>(null, new ApiException(Status.SIGN_IN_REQUIRED));
	}
}
