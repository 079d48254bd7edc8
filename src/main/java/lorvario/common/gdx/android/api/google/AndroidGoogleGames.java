package lorvario.common.gdx.android.api.google;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Android games service: available where Play services are installed; signs in with the last
 * signed-in account.
 */
public class AndroidGoogleGames extends GoogleGames {

	@Autowired
	public GdxActivity activity;

	/**
	 * True while the activity is paused.
	 */
	public boolean onBackground;

	@Override
	public void init() {
		super.init();
		activity.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent e) {
				GdxActivityEvent type = (GdxActivityEvent) e.getType();
				if (type == GdxActivityEvent.onPause || type == GdxActivityEvent.onResume) {
					onBackground = type == GdxActivityEvent.onPause;
				}
			}
		});
	}

	@Override
	public boolean isAvailable() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	public GoogleSignInAccount getAccount() {
		return GoogleSignIn.getLastSignedInAccount(activity);
	}
}
