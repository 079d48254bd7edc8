// Stand-in for the Play games achievements client: signed out, so nothing is recorded and there is no achievements screen.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {

	public Task<Intent> getAchievementsIntent() {
		return new Task<Intent>(null, new ApiException(Status.SIGN_IN_REQUIRED));
	}

	public void unlock(String id) {
	}

	public void setSteps(String id, int steps) {
	}

	public void increment(String id, int numSteps) {
	}
}
