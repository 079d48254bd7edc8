/*
 * Drives Google sign-in and Play Games player lookup for the injected activity and reports
 * connection changes to the base client. Sign-in tries a silent sign-in first, and falls back to
 * the interactive sign-in screen. Results from that screen, from error resolutions and from the
 * Play Services prompt come back through the activity's result events. The init listener sends
 * them back into the sign-in, refresh or result-handling steps. A successful refresh fetches the
 * current player id asynchronously. It stores that id in currentPlayerClientId, which isSignedIn
 * and fillClientInfo depend on.
 */
package lorvario.common.gdx.android.api.google;

import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import lorvario.common.gdx.android.ActivityResult;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.common.gdx.api.google.AbstractGoogleClient;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class AndroidGoogleClient extends AbstractGoogleClient {

	/**
	 * Request codes come from String.hashCode, which Java defines precisely, so they stay the same
	 * from run to run and match the codes compared in the init listener.
	 */
	private static final int RC_SIGN_IN = "RC_SIGN_IN".hashCode();
	private static final int RC_RESOLUTION = "RC_RESOLUTION".hashCode();
	private static final int RC_REQUEST_PLAY_SERVICES_ON_SIGNIN = "RC_REQUEST_PLAY_SERVICES_ON_SIGNIN".hashCode();

	@Autowired
	public GdxActivity activity;

	/**
	 * Non-null only after updateConnected fetched a player id. It is written only inside runnables
	 * handed to GdxHelper.postOrRun, and is cleared whenever a disconnect is reported.
	 */
	private String currentPlayerClientId;
	GoogleSignInClient signInClient;
	/**
	 * Scopes must be added before the first getClient call, because the built client is cached and
	 * later additions are ignored.
	 */
	public final Array<Scope> signInScopes = LangHelper.array();

	/**
	 * Call only while connected: both validations fail if no player id was fetched or no account
	 * is signed in.
	 */
	@Override
	protected void fillClientInfo() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

		LangHelper.validate(currentPlayerClientId != null);
		LangHelper.validate(account != null);

		info.playerId = currentPlayerClientId;
		info.playerTokenId = account.getIdToken();
		info.playerDisplayName = account.getDisplayName();
		info.hiResImageUrl =  account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString();
		info.iconImageUrl = null;
	}

	@Override
	public void init() {
		super.init();
		debug();

		activity.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent event) {
				GdxActivityEvent e = (GdxActivityEvent) event.getType();
				switch (e) {
					case onActivityResult:
						ActivityResult r = (ActivityResult) event.getPayload();
						// The Play Services prompt raised by _signIn has closed, so sign-in is
						// retried with the interactive screen allowed.
						if (r.requestCode == RC_REQUEST_PLAY_SERVICES_ON_SIGNIN) {
							signIn(true);
						} else if (r.requestCode == RC_RESOLUTION) {
							updateConnected();
						} else if (r.requestCode == RC_SIGN_IN) {
							Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(r.data);
							handleResult(task, true);
						}
				}
			}
		});
	}

	/**
	 * Built lazily once from the default sign-in options plus the games scope, each extra scope
	 * and, if set, the server client id for an id token.
	 */
	GoogleSignInClient getClient() {
		if (signInClient == null) {
			final GoogleSignInOptions.Builder b = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
			b.requestScopes(Games.SCOPE_GAMES_LITE);
			for (Scope s : signInScopes) {
				b.requestScopes(s);
			}
			if (SERVER_CLIENT_ID != null) {
				b.requestIdToken(SERVER_CLIENT_ID);
			}

			GoogleSignInOptions signInOptions = b.build();

			signInClient = GoogleSignIn.getClient(activity, signInOptions);
		}
		return signInClient;
	}

	/**
	 * Returns true on success, or when a resolution screen was launched. It returns false when
	 * launchIntent is false, when launching fails or when the task failed. Connection state is
	 * refreshed first whatever the outcome. ResolvableApiException is caught before ApiException
	 * because it is a subclass; in the other order this catch would never run.
	 */
	boolean handleResult(Task<GoogleSignInAccount> task, boolean launchIntent) {
		updateConnected();
		try {
			GoogleSignInAccount account = task.getResult(ApiException.class);
			return true;
		} catch (ResolvableApiException r) {
			// During silent sign-in, failure is reported so the caller can fall back to the full
			// sign-in intent.
			if (!launchIntent) return false;
			try {
				r.startResolutionForResult(activity, RC_RESOLUTION);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// Just log the exception and continue.
				e.printStackTrace();
			}
			return false;
		} catch (ApiException e) {
			e.printStackTrace();
			log.error("signInResult:failed code=" + e.getStatusCode());

			// Only this one status code is shown to the user; others are logged only.
			if (e.getStatusCode() == 12500) {
				Toast.makeText(activity, "google sign in error: " + e.getStatusCode(), 2000).show();
			}

			return false;
		}
	}

	@Override
	protected void _signIn(boolean launchIntent) {
		// The request code makes a Play Services prompt, if one is shown, return here through the
		// init listener.
		if (!games.isAvailable(RC_REQUEST_PLAY_SERVICES_ON_SIGNIN)) {
			return;
		}

		// When already signed in, only the connection state is refreshed; no sign-in is attempted.
		if (!isSignedIn()) {
			final GoogleSignInClient client = getClient();
			client.silentSignIn()
					.addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
						@Override
						public void onComplete(Task<GoogleSignInAccount> task) {
							if (handleResult(task, false)) return;
							Intent i = client.getSignInIntent();
							if (i == null) return;

							activity.startActivityForResult(i, RC_SIGN_IN);
						}
					});

		} else
			updateConnected();
	}

	@Override
	protected void _signOut() {
		if (!games.isAvailable()) return;
		getClient().signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				updateConnected();
			}
		});
	}

	@Override
	public void updateConnected() {
		final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		if (account != null) {
			PlayersClient playersClient = Games.getPlayersClient(activity, account);

			playersClient.getCurrentPlayerId().addOnCompleteListener(activity,
					new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (task.isSuccessful()) {

								final String result = task.getResult();

								GdxHelper.postOrRun(new Runnable() {
									@Override
									public void run() {
										currentPlayerClientId = result;

										AndroidGoogleClient.super.updateConnected();
									}
								});
							} else {
								updateConnected(false);
							}
						}
					});
		} else {
			updateConnected(false);
		}
	}

	@Override
	protected void updateConnected(final boolean connected) {
		GdxHelper.postOrRun(new Runnable() {
			@Override
			public void run() {
				// The id is cleared before the base class is notified, so isSignedIn already
				// returns false when listeners react.
				if (!connected) currentPlayerClientId = null;

				AndroidGoogleClient.super.updateConnected(connected);
			}
		});
	}

	@Override
	public boolean isSignedIn() {
		if (!isAvailable()) return false;

		// Both the fetched player id and a last signed-in account are required.
		return currentPlayerClientId != null
				&& GoogleSignIn.getLastSignedInAccount(activity) != null;
	}
}
