package standin.google;

import lorvario.common.gdx.api.google.AbstractGoogleClient;
import lorvario.common.gdx.api.google.GoogleAchievs;
import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshot;
import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshotResult;
import lorvario.common.gdx.api.google.GoogleSnapshots;

/**
 * Games service stand-in for desktop, where there is no games service: the player stays signed
 * out, a sign-in ends at once, not connected, and there are no achievements or saved games, as
 * for a signed out player.
 */
public class DesktopGoogleClient extends AbstractGoogleClient implements GoogleAchievs, GoogleSnapshots {

	@Override
	public boolean isSignedIn() {
		return false;
	}

	@Override
	protected void _signIn(boolean launchIntent) {
		updateConnected(false);
	}

	@Override
	protected void _signOut() {
		updateConnected(false);
	}

	@Override
	protected void fillClientInfo() {
	}

	@Override
	public boolean isAchievementSignedIn() {
		return false;
	}

	@Override
	public void showAchievs() {
	}

	@Override
	public void unlock(String achievId) {
	}

	@Override
	public void setPercentage(String achievId, float percentage) {
	}

	@Override
	public void setSteps(String achievId, int steps) {
	}

	@Override
	public void increment(String achievId, int numSteps) {
	}

	@Override
	public boolean savedGamesSave(GoogleSavedGamesSnapshot snapshot) {
		return false;
	}

	@Override
	public GoogleSavedGamesSnapshotResult getServerSnapshot(String gameSaveState) {
		return null;
	}

	@Override
	public GoogleSavedGamesSnapshotResult getServerSnapshotResolveConflict(int snapshotId, String conflictId) {
		return null;
	}

	@Override
	public void forceCacheUpdate() {
	}
}
