/*
 * Android Google Play Games client: a lazily created GameHelper drives sign-in, and the activity's
 * lifecycle events are forwarded to it. Helper creation and every helper call are posted to the UI
 * thread, so calls made from the game thread run in the order they were posted. Sign-in callbacks
 * attach the injected snapshot store, bound to the helper's API client, as the client's data
 * store, or detach it on failure.
 */
package lorvario.common.api.google.impl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import lorvario.common.api.google.model.GoogleServicesClient;
import lorvario.common.gdx.android.ActivityResult;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class GoogleServicesClientAndroidImpl extends GoogleServicesClient implements GameHelper.GameHelperListener {

	@Autowired
	GdxActivity activity;

	GameHelper helper;

	@Autowired
	GoogleSnapshotDataStore snapshotDataStore;

	/**
	 * Passed unchanged to the GameHelper constructor.
	 */
	int requestedClients = 9;

	@Override
	public void autoconnect(String playerId) {
		createHelper(playerId);
	}

	/**
	 * The helper is set only inside the UI-thread task, so this outer null check can let several
	 * tasks be posted; the inner check lets only the first build the helper and register the
	 * listener.
	 */
	void createHelper(final String playerId) {
		if (helper == null) {
			
			final Callable.CP<PayloadEvent> activityListener = new Callable.CP<PayloadEvent>() {
				
				@Override
				public void call(PayloadEvent e) {
					// Forwards activity results and start/stop to the helper; other event types
					// are ignored.
					GdxActivityEvent p = (GdxActivityEvent) e.getType();
					switch (p) { 
					case onActivityResult:
						ActivityResult r = (ActivityResult) e.getPayload();
						helper.onActivityResult(r.requestCode, r.resultCode, r.data);
						break;
					case onStart:
						helper.onStart(activity);
						break;
					case onStop:
						helper.onStop();
						break;
					default:
						break;

					}
				}
			};			
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (helper != null) {
						return;
					}
					helper = new GameHelper(activity, requestedClients);

					// A non-null player id (autoconnect) makes the helper connect on start; signIn
					// and signOut pass null, so they do not.
					helper.setConnectOnStart(playerId != null);

					helper.setup(GoogleServicesClientAndroidImpl.this);
					// Registered once, here, so the listener never runs before the helper exists.
					activity.events.addListener(activityListener);

					helper.onStart(activity);
				}
			});
		}
	}
	
	@Override
	public GoogleApiClient getApiClient() {
		return helper.mGoogleApiClient;
	}

	@Override
	public String getPlayerDisplayName() {
		return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
	}

	@Override
	public String getPlayerId() {
		GoogleApiClient apiClient = getApiClient();
		return Games.Players.getCurrentPlayerId(apiClient);
	}

	@Override
	public void onSignInFailed() {
		signingIn.set(false);
		signedIn.set(false);
		snapshotDataStore.apiClient = null;
		dataStore = null;
	}

	@Override
	public void onSignInSucceeded() {
		snapshotDataStore.apiClient = getApiClient();
		dataStore = snapshotDataStore;
		signingIn.set(false);
		signedIn.set(true);
	}

	@Override
	public void signIn() {
		createHelper(null);
		// Set right away; onSignInSucceeded or onSignInFailed clears it later.
		signingIn.set(true);
		// Posted after createHelper's task, so the helper exists when this runs.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helper.beginUserInitiatedSignIn();
			}
		});
	}

	@Override
	public void signOut() {
		createHelper(null);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helper.signOut();
				snapshotDataStore.clearCache();
				signedIn.set(false);				
			}
		});
	}

}
