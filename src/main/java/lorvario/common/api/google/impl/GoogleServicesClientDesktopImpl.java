package lorvario.common.api.google.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.common.api.GoogleApiClient;

import lorvario.common.api.google.model.GoogleServicesClient;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.datastore.FileDataStore;

public class GoogleServicesClientDesktopImpl extends GoogleServicesClient {

	@Autowired 
	FileDataStore fileDataStore;

	String playerId;

	@Override
	public void autoconnect(String playerId) {
		// For player id p1 the store root becomes tmp.googleClientSnapshots/p1, created if absent;
		// the cache is cleared so data from an earlier player is not served.
		FileHandle root = new FileHandle("tmp.googleClientSnapshots");
		FileHandle dir = new FileHandle(root + "/" + playerId);
		fileDataStore.root = dir.file();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		fileDataStore.clearCache();
		dataStore = fileDataStore;
		this.playerId = playerId;
		signingIn.set(false);
		signedIn.set(true);
	}

	@Override
	public GoogleApiClient getApiClient() {
		return null;
	}

	@Override
	public String getPlayerDisplayName() {
		return getPlayerId();
	}

	@Override
	public String getPlayerId() {
		return playerId;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void signIn() {
		// Cancelling only clears signingIn; entered text signs in at once through autoconnect.
		Input.TextInputListener cp = new Input.TextInputListener() {

			@Override
			public void canceled() {
				signingIn.set(false);
			}

			@Override
			public void input(String text) {
				autoconnect(text);
			}
		};
		Gdx.input.getTextInput(cp, "Sign in", "Player id", null);
	}

	@Override
	public void signOut() {
		dataStore = null;
		playerId = null;
		signedIn.set(false);
		fileDataStore.clearCache();
	}
}
