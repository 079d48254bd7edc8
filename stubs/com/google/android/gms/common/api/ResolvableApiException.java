// Stand-in for the Play services failure that a user action could resolve; never thrown here.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

	public ResolvableApiException(Status status) {
		super(status);
	}

	public PendingIntent getResolution() {
		return null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("no resolution here");
	}
}
