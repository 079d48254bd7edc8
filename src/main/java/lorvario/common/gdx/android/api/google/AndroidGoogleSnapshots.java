/*
 * Wraps the Play Games Snapshots API for one game's cloud saves: opening a named snapshot,
 * resolving a conflict between two versions, and committing new bytes. Open and resolve both pass
 * the API result through one converter, which copies each returned Snapshot's bytes and metadata
 * into GoogleSavedGamesSnapshot objects. The converter also records those Snapshot objects in a
 * shared list that later calls depend on. A save must therefore follow a successful open or
 * resolve, and each save empties the list again.
 */
package lorvario.common.gdx.android.api.google;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshot;
import lorvario.common.gdx.api.google.GoogleSavedGamesSnapshotResult;
import lorvario.common.gdx.api.google.GoogleSnapshots;

public class AndroidGoogleSnapshots extends AndroidGoogleGamesAdapter implements GoogleSnapshots {
	/**
	 * Snapshots from the most recent open or resolve: index 0 is the main snapshot and index 1 the
	 * conflicting one, present only after a conflict. Conflict resolution picks from this list by
	 * index, and saving writes into index 0.
	 */
	private final List<Snapshot> currentOpenedSnapshots = new ArrayList<Snapshot>(2);

	@Override
	public GoogleSavedGamesSnapshotResult getServerSnapshot(String saveGameName) {
		log("getServerSnapshot");
		if (!isSignedIn()) {
			log("getServerSnapshot GPS not signed in");
			return null;
		}
		long t1 = System.currentTimeMillis();
		// The true argument creates the snapshot when none exists under this name; await blocks
		// the calling thread until the service answers.
		Snapshots.OpenSnapshotResult res = Games.Snapshots.open(client,
				saveGameName, true).await();
		long t2 = System.currentTimeMillis();
		log("getServerSnapshot result time: " + (t2 - t1) / 1000.0f);
		return getGoogleSavedGamesSnapshotResult(res);
	}

	@Override
	public GoogleSavedGamesSnapshotResult getServerSnapshotResolveConflict(int resolutionId, String conflictId) {
		log("getServerSnapshotResolveConflict");
		if (!isSignedIn()) {
			log("getServerSnapshotResolveConflict GPS not signed in");
			return null;
		}
		long t1 = System.currentTimeMillis();
		// resolutionId is an index into the list filled by the previous call: 0 keeps the main
		// version, 1 keeps the conflicting one. Any other value, or an empty list, throws
		// IndexOutOfBoundsException.
		Snapshot resultingSnapshot = currentOpenedSnapshots.get(resolutionId);
		Snapshots.OpenSnapshotResult res = Games.Snapshots.resolveConflict(client,
				conflictId, resultingSnapshot).await();
		long t2 = System.currentTimeMillis();
		log("getServerSnapshotResolveConflict result time: " + (t2 - t1) / 1000.0f);
		return getGoogleSavedGamesSnapshotResult(res);
	}

	private GoogleSavedGamesSnapshotResult getGoogleSavedGamesSnapshotResult(
			Snapshots.OpenSnapshotResult result) {
		log("getGoogleSavedGamesSnapshotResult");
		GoogleSavedGamesSnapshot saveGame = null;
		GoogleSavedGamesSnapshot conflictingSaveGame = null;
		String conflictId = null;

		// Cleared before reading the status, so snapshots from an earlier call never mix with this
		// result. If the status is neither case below, the list stays empty and a following save
		// fails.
		currentOpenedSnapshots.clear();

		int status = result.getStatus().getStatusCode();
		log("getGoogleSavedGamesSnapshotResult status: " + status);
		switch (status) {
			case GamesStatusCodes.STATUS_OK:
				Snapshot snapshot = result.getSnapshot();
				currentOpenedSnapshots.add(snapshot);

				GoogleSavedGamesSnapshot validSave = getSavedGamesFromSnapshot(snapshot);
				saveGame = validSave;
				break;
			// Both versions are converted and stored in order, main first, so their list positions
			// match the resolutionId values the caller passes back.
			case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
				Snapshot snapshotWithError = result.getSnapshot();
				currentOpenedSnapshots.add(snapshotWithError);

				GoogleSavedGamesSnapshot brokenSave = getSavedGamesFromSnapshot(snapshotWithError);
				saveGame = brokenSave;

				Snapshot conflictedSnapshot = result.getConflictingSnapshot();
				currentOpenedSnapshots.add(conflictedSnapshot);

				GoogleSavedGamesSnapshot validConflictingSave = getSavedGamesFromSnapshot(conflictedSnapshot);
				conflictingSaveGame = validConflictingSave;

				conflictId = result.getConflictId();
				break;
			default:
				// Any other status code yields null instead of a result object.
				return null;
		}
		return new GoogleSavedGamesSnapshotResult(saveGame, conflictingSaveGame, conflictId);
	}

	private GoogleSavedGamesSnapshot getSavedGamesFromSnapshot(Snapshot snapshot) {
		// Stays null if reading the contents throws IOException, so a result can carry a null save
		// even with an OK status.
		GoogleSavedGamesSnapshot ret = null;
		try {
			byte[] gameData = snapshot.getSnapshotContents().readFully();
			SnapshotMetadata gameMeta = snapshot.getMetadata();

			ret = new GoogleSavedGamesSnapshot();
			ret.data = gameData;
			ret.deviceName = gameMeta.getDeviceName();
			ret.playedTime = gameMeta.getPlayedTime();
			ret.lastModifiedDate = gameMeta.getLastModifiedTimestamp();
		} catch (IOException e) {
			log("getSavedGamesFromSnapshot ex: " + e);
		}
		return ret;
	}

	@Override
	public boolean savedGamesSave(GoogleSavedGamesSnapshot saveGame) {
		log("savedGamesSave start");
		boolean saved = false;
		long start = System.currentTimeMillis();
		if (!isSignedIn()) {
			log("savedGamesSave failure. GPS not signed in");
		} else if (currentOpenedSnapshots.isEmpty() || currentOpenedSnapshots.get(0) == null) {
			log("savedGamesSave failure. currentOpenedSnapshots size: " + currentOpenedSnapshots.size());
		} else {
			Snapshot snapshot = currentOpenedSnapshots.get(0);
			snapshot.getSnapshotContents().writeBytes(saveGame.data);
			log("savedGamesSave bytes are written");

			// Copies the snapshot's existing metadata and replaces only the played time with the
			// caller's value.
			SnapshotMetadataChange metadata = new SnapshotMetadataChange.Builder()
					.fromMetadata(snapshot.getMetadata())
					.setPlayedTimeMillis(saveGame.playedTime)
					.build();

			Snapshots.CommitSnapshotResult snapshotResult = Games.Snapshots.commitAndClose(client,
					snapshot, metadata).await();
			log("savedGamesSave result. status: " + snapshotResult.getStatus());

			long finish = System.currentTimeMillis();
			log("savedGamesSave save time: " + (finish - start) / 1000.0f);

			saved = snapshotResult.getStatus().isSuccess();
			// commitAndClose has closed the snapshot, so the list is emptied; another save needs a
			// fresh open first.
			currentOpenedSnapshots.clear();
			if (androidGames.onBackground) {
				log("savedGamesSave. disconnect gameHelper");
				gameHelper.onStop();
			}
		}
		return saved;
	}

	@Override
	public void forceCacheUpdate() {
		// Forces a reload of the snapshot list; the pending result is neither awaited nor read.
		Games.Snapshots.load(client, true);

	}
}
