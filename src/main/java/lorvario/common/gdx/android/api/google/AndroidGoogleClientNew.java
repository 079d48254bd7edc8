/*
 * Google sign-in client for Android. _signIn first tries silent sign-in; if that fails without a
 * started resolution, it launches the interactive sign-in intent under RC_SIGN_IN. Activity
 * results come back through the listener added in init. RC_SIGN_IN results go to handleResult,
 * which may start a resolution intent under a derived request code; the result for that code
 * clears it and refreshes the connection state. isSignedIn checks for a last signed-in account,
 * and fillClientInfo copies the current player's details into info.
 */
package lorvario.common.gdx.android.api.google;

import android.content.IntentSender;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.example.games.basegameutils.GameHelper;

import lorvario.common.gdx.android.ActivityResult;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.common.gdx.api.google.AbstractGoogleClient;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class AndroidGoogleClientNew extends AbstractGoogleClient {
	private static final int RC_SIGN_IN = 12343000;

	@Autowired
	public GdxActivity activity;

	/**
	 * Request code of the pending resolution intent; it starts at 0 and is set to -1 once that
	 * result arrives.
	 */
	private int requestCode;

	@Override
	public void init() {
		super.init();

		activity.events.addListener(new Callable.CP<PayloadEvent>() {

			@Override
			public void call(PayloadEvent p) {
				GdxActivityEvent type = (GdxActivityEvent) p.getType();
				switch (type) {
				case onActivityResult: {
					ActivityResult data = (ActivityResult) p.getPayload();

					System.out.println("AndroidGoogleClient.call() onActivityResult " + data.requestCode + " " + data.resultCode);
					// The resolution code is checked first, so a result with the pending code is
					// never handled as a sign-in result.
					if (data.requestCode == requestCode) {
						System.out.println("AndroidGoogleClient. CALL resoluton done.");
						// Cleared so a later result with the same code is not taken for this
						// resolution.
						requestCode = -1;
						updateConnected();
					} else if (data.requestCode == RC_SIGN_IN) {
						System.out.println("AndroidGoogleClient.call() onActivityResult ");
						handleResult(GoogleSignIn.getSignedInAccountFromIntent(data.data), true);
					}
				}
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Returns false when the task failed and no resolution was started, and true when sign-in
	 * succeeded or a resolution intent was launched. With handleResolve false, a resolvable error
	 * returns false so the caller can fall back to the interactive sign-in intent.
	 */
	private boolean handleResult(Task<GoogleSignInAccount> completedTask, boolean handleResolve) {
		System.out.println("AndroidGoogleClient.handleResult() ");
		// The connection state is refreshed before the task is inspected, whatever its outcome.
		updateConnected();
		try {
			GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
			if (acct != null) {
				System.out.println("AndroidGoogleGames(getId) " + acct.getId());
				System.out.println("AndroidGoogleGames(getAccount().name) " + acct.getAccount().name);
				System.out.println("AndroidGoogleGames(getDisplayName) " + acct.getDisplayName());
				System.out.println("AndroidGoogleGames(getEmail) " + acct.getEmail());
				System.out.println("AndroidGoogleGames(getFamilyName) " + acct.getFamilyName());
				System.out.println("AndroidGoogleGames(getGivenName) " + acct.getGivenName());
			}

			// Signed in successfully
		} catch (ResolvableApiException re) {
			System.out.println("AndroidGoogleClient.handleResult() " + re.getStatusCode() + " handleResolve " + handleResolve);
			if (!handleResolve) {
				return false;
			}
			int code = re.getStatusCode();
			switch (code) {

			default:
				try {
					// Example: a status code of 4 gives the request code RC_SIGN_IN + 4, which the
					// init listener then matches against requestCode.
					requestCode = RC_SIGN_IN + re.getStatusCode();
					activity.startIntentSenderForResult(re.getResolution().getIntentSender(), requestCode, null, 0, 0, 0);
				} catch (IntentSender.SendIntentException e1) {
					e1.printStackTrace();
					return false;
				}
			}
		} catch (ApiException e) {
			System.out.println("AndroidGoogleClient. EXCEPTION ");
			e.printStackTrace();
			log.error("signInResult:failed code=" + e.getStatusCode());
			return false;
		}
		return true;
	}

	@Override
	protected void _signIn(boolean silent) {
		// When already signed in, only the connection state is refreshed.
		if (!isSignedIn()) {
			final GoogleSignInClient cc = getClient();
			cc.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {

				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					System.out.println("AndroidGoogleClient._signIn(). .onComplete() isSignedIn() " + isSignedIn());
					// The silent result is handled without resolution, and any failure falls back
					// to the interactive intent, whose result returns under RC_SIGN_IN.
					if (!handleResult(task, false)) {
						System.out.println("AndroidGoogleClient._signIn(2)");
						activity.startActivityForResult(cc.getSignInIntent(), RC_SIGN_IN);
					}
				}
			});
		} else {
			updateConnected();
		}
	}

	/**
	 * A new client is built on each call, always with the same options. The ID token is requested
	 * only when SERVER_CLIENT_ID is set.
	 */
	private GoogleSignInClient getClient() {
		// A new client is built on every call, always with email requested.
		GoogleSignInOptions.Builder b = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
		                                                 .requestEmail();
		if (SERVER_CLIENT_ID != null) {
			b.requestIdToken(SERVER_CLIENT_ID);
		}
		GoogleSignInOptions gso = b.build();

		return GoogleSignIn.getClient(activity, gso);
	}

	@Override
	protected void _signOut() {
		System.out.println("AndroidGoogleClient._signOut()");
		getClient().signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {

			@Override
			public void onComplete(Task<Void> arg0) {
				System.out.println("AndroidGoogleClient._signOut(2) onComplete");
				// Marked disconnected once sign-out completes, whether or not the task succeeded.
				updateConnected(false);
			}
		});
	}

	@Override
	public boolean isSignedIn() {
		// Signed in means a last signed-in account exists for this activity.
		boolean z = GoogleSignIn.getLastSignedInAccount(activity) != null;
		System.out.println("AndroidGoogleClient.isSignedIn() " + z);
		return z;
	}

	@Override
	public void fillClientInfo() {
		// Player details come from GameHelper's client, not from the sign-in account.
		GoogleApiClient client = GameHelper.getClient();
		Player player = Games.Players.getCurrentPlayer(client);
		info.playerId = player.getPlayerId();
		info.playerDisplayName = player.getDisplayName();
		info.hiResImageUrl = player.getHiResImageUrl();
		info.iconImageUrl = player.getIconImageUrl();
		System.out.println("AndroidGoogleClient.fillClientInfo() " + info);
	}

}
