/*
 * Stores byte data in Google Play Games saved-game snapshots, one snapshot per id. Every operation
 * opens the snapshot synchronously through openSnapshot, which blocks on await and settles
 * conflicts with a pluggable resolver, then closes it: discarding for reads and deletes,
 * committing for writes. apiClient must be set before use; the Android client sets it on sign-in.
 */
package lorvario.common.api.google.impl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

import lorvario.context.annotations.Configured;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;

public class GoogleSnapshotDataStore extends DataStore {

	@Configured
	public GoogleApiClient apiClient;

	@Configured
	public Callable.CRP<Snapshot, Conflict> conflictResolver = DEFAULT_CONFLICT_RESOLVER;

	/**
	 * Keeps the local snapshot only if its last-modified time is strictly later, e.g. local 2000
	 * against remote 1500 picks local; equal times pick remote.
	 */
	public static final Callable.CRP<Snapshot, Conflict> DEFAULT_CONFLICT_RESOLVER = new Callable.CRP<Snapshot, Conflict>() {

		@Override
		public final Snapshot call(Conflict conflict) {
			return conflict.localSnapshot.getMetadata().getLastModifiedTimestamp() > conflict.remoteSnapshot.getMetadata().getLastModifiedTimestamp() ? conflict.localSnapshot
					: conflict.remoteSnapshot;
		}
	};

	@Override
	public void deleteInternal(String id) {
		Snapshot snapshot = openSnapshot(id, false);
		if (snapshot != null) {
			// Frozen metadata stays usable after the snapshot is closed on the next line, and
			// delete needs it.
			SnapshotMetadata metadata = snapshot.getMetadata().freeze();
			Games.Snapshots.discardAndClose(apiClient, snapshot);
			Games.Snapshots.delete(apiClient, metadata);
		}
	}

	/**
	 * Returns null when the snapshot is missing with create false; other failures throw, including
	 * a conflict when no resolver is set.
	 */
	Snapshot openSnapshot(String id, boolean create) {
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(apiClient, id, create).await();
		Status status = result.getStatus();
		Snapshot snapshot = null;
		if (status.isSuccess()) {
			snapshot = result.getSnapshot();
		} else {
			int code = status.getStatusCode();
			switch (code) {

			// Code 4000 returns null, which callers treat as no snapshot.
			case 4000:
				return null;

			// The chosen snapshot is handed to resolveConflict and the reopened result is returned to the caller.
			case 4004:
				if (conflictResolver != null) {
					Conflict conflict = new Conflict();
					conflict.snapshotName = id;
					conflict.conflictId = result.getConflictId();
					conflict.localSnapshot = result.getConflictingSnapshot();
					conflict.remoteSnapshot = result.getSnapshot();
					snapshot = conflictResolver.call(conflict);
					Snapshots.OpenSnapshotResult resolved = Games.Snapshots.resolveConflict(apiClient, conflict.conflictId, snapshot).await();
					return resolved.getSnapshot();
				}
				break;

			default:
				break;

			}
			throwRuntime(String.format("openSnapshot failed, id=%s, code=%d, message=%s", id, code, status.getStatusMessage()));
		}
		return snapshot;
	}

	@Override
	public byte[] readBytes(Class<?> key, String id) {
		Snapshot snapshot = openSnapshot(id, false);
		byte[] data = null;
		if (snapshot != null) {
			try {
				data = snapshot.getSnapshotContents().readFully();
			} catch (IOException e) {
				handle(e);
			} finally {
				// Reading changes nothing, so the snapshot is always discarded and closed, even
				// when readFully fails.
				Games.Snapshots.discardAndClose(apiClient, snapshot);
			}
		}
		return data;
	}

	@Override
	public void writeBytes(String id, byte[] data) {
		// create is true, so a missing snapshot is created instead of failing.
		Snapshot snapshot = openSnapshot(id, true);
		assert snapshot != null;
		snapshot.getSnapshotContents().writeBytes(data);
		// EMPTY_CHANGE commits the new contents and leaves the metadata as it is.
		Games.Snapshots.commitAndClose(apiClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
	}

	/**
	 * Filled from a conflicting open result: localSnapshot from the conflicting snapshot,
	 * remoteSnapshot from the result's snapshot.
	 */
	public static class Conflict extends AbstractEntity {

		String snapshotName;

		String conflictId;

		public Snapshot localSnapshot;

		public Snapshot remoteSnapshot;

	}

}
