// Stand-in for the Play games saved-games API: signed out, so every call answers sign-in required.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Snapshots {

	/**
	 * Every open answers sign-in required with no snapshot, whatever the name, while Play games
	 * opens or creates it.
	 */
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult());
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult());
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
	}

	/**
	 * Nothing is deleted here.
	 */
	public void delete(GoogleApiClient client, SnapshotMetadata metadata) {
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
	}

	public static class CommitSnapshotResult {

		public Status getStatus() {
			return Status.SIGN_IN_REQUIRED;
		}
	}

	public static class OpenSnapshotResult extends CommitSnapshotResult {

		public Snapshot getSnapshot() {
			return null;
		}

		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}
}
