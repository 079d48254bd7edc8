/*
 * Runs a Facebook login on Android and blocks the calling thread until the authorization dialog
 * ends. The result becomes a FacebookToken, or null when no access token was obtained.
 */
package lorvario.common.gdx.android.api.facebook.impl;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import lorvario.common.api.facebook.impl.FacebookApiAbstractImpl;
import lorvario.common.api.facebook.model.FacebookToken;
import lorvario.common.gdx.android.GdxContextGameActivity;
import lorvario.context.impl.annotations.Autowired;

public class FacebookApiAndroidImpl extends FacebookApiAbstractImpl {

	@Autowired
	public GdxContextGameActivity activity;

	@Override
	protected FacebookToken _login(final String appId, final String... permissions) {
		FacebookToken result = new FacebookToken();

		final Facebook facebook = new Facebook(appId);

		// Activity results are forwarded to authorizeCallback only during this login; the finally
		// block removes the listener.
		GdxContextGameActivity.Listener activityListener = new GdxContextGameActivity.Listener.Adapter() {

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				facebook.authorizeCallback(requestCode, resultCode, data);
			};
		};

		try {

			activity.listeners().add(activityListener);

			synchronized (facebook) {

				final FacebookToken token = result;
				// Set under the facebook lock; the loop waits until it is true, so spurious
				// wakeups do not end the wait.
				final boolean[] done = new boolean[1];

				final Facebook.DialogListener listener = new Facebook.DialogListener() {

					// Completion, error and cancel all store the current token and expiry and then
					// wake the waiting thread.
					private void finished() {
						synchronized (facebook) {
							token.accessToken = facebook.getAccessToken();
							token.expirationTime = facebook.getAccessExpires();
							done[0] = true;
							facebook.notify();
						}
					}

					public void onComplete(Bundle values) {
						finished();
					}

					@Override
					public void onFacebookError(FacebookError e) {
						finished();
					}

					@Override
					public void onError(DialogError e) {
						finished();
					}

					@Override
					public void onCancel() {
						finished();
					}

				};

				// The dialog is posted to the UI thread, so _login must run off it; waiting on the
				// UI thread would keep this runnable from running.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						facebook.authorize(activity, permissions, listener);
					}
				});
				try {
					while (!done[0]) {
						facebook.wait();
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag and returns whatever token fields were already
					// set.
					Thread.currentThread().interrupt();
				}
			}

		} finally {
			activity.listeners().remove(activityListener);
		}

		// A cancelled or failed dialog leaves no access token, which turns into a null result.
		if (result.accessToken == null) {
			result = null;
		}

		return result;
	}

	@Override
	public void logout(String appId, String accessToken) {
		Facebook facebook = new Facebook(appId);
		try {
			facebook.logout(activity.getApplicationContext());
		} catch (Exception ex) {
			handle(ex);
		}
	}

}
