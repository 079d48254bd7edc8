package lorvario.common.gdx.api.google;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.value.MBoolean;

/**
 * The platform's games service: sign-in through its client and achievements. The platform's
 * subclass tells whether the service is there; this one has none, so nobody signs in.
 */
public class GoogleGames extends GenericBean {

	@Autowired
	public AbstractGoogleClient client;

	@Autowired
	public GoogleAchievs achievs;

	public boolean isAvailable() {
		return false;
	}

	/**
	 * Where the service is missing, the platform may ask the user to install it, answering with the
	 * request code.
	 */
	public boolean isAvailable(int requestCode) {
		return isAvailable();
	}

	public boolean isGoogle() {
		return true;
	}

	public boolean isSignedIn() {
		return isAvailable() && client.isSignedIn();
	}

	public void signIn() {
		if (isAvailable()) {
			client.signIn(true);
		}
	}

	public void signOut() {
		client.signOut();
	}

	public void addConnectedListener(HolderListener<MBoolean> listener) {
		client.getSignedInHolder().addListener(listener);
	}

	public void removeConnectedListener(HolderListener<MBoolean> listener) {
		client.getSignedInHolder().removeListener(listener);
	}
}
