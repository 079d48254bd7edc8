package lorvario.common.gdx.api.google;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Sign-in to the games service; the platform's subclass talks to it and reports back through
 * updateConnected.
 */
public abstract class AbstractGoogleClient extends GenericBean {

	/**
	 * Web client id the player's id token is asked for; none asks for no token.
	 */
	public static String SERVER_CLIENT_ID;

	@Autowired
	public GoogleGames games;

	public final GoogleClientInfo info = new GoogleClientInfo();

	final Holder<GoogleClientState> clientState = Holder.Impl.create(GoogleClientState.DISCONNECTED);

	final MBooleanHolder signedIn = new MBooleanHolder();

	public abstract boolean isSignedIn();

	protected abstract void _signIn(boolean launchIntent);

	protected abstract void _signOut();

	/**
	 * Fills info of the signed in player.
	 */
	protected abstract void fillClientInfo();

	public boolean isAvailable() {
		return games.isAvailable();
	}

	/**
	 * launchIntent lets the platform show its sign-in screen.
	 */
	public void signIn(boolean launchIntent) {
		clientState.set(GoogleClientState.CONNECTING);
		_signIn(launchIntent);
	}

	public void signOut() {
		_signOut();
	}

	public void updateConnected() {
		updateConnected(isSignedIn());
	}

	protected void updateConnected(boolean connected) {
		if (connected) {
			fillClientInfo();
		}
		clientState.set(connected ? GoogleClientState.CONNECTED : GoogleClientState.DISCONNECTED);
		signedIn.setBoolean(connected);
	}

	public GoogleClientInfo getInfo() {
		return info;
	}

	public Holder<GoogleClientState> getClientState() {
		return clientState;
	}

	public MBooleanHolder getSignedInHolder() {
		return signedIn;
	}
}
