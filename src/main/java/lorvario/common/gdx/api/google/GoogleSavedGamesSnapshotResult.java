/*
 * Outcome of a cloud snapshot request: the snapshot to load and, on a conflict, the competing
 * snapshot and its conflict id.
 */
package lorvario.common.gdx.api.google;

public class GoogleSavedGamesSnapshotResult {

	/**
	 * Snapshot selected for game load.
	 */
	public GoogleSavedGamesSnapshot snapshot;

	/**
	 * Lose game progress selection.
	 */
	public GoogleSavedGamesSnapshot snapshotConflict;

	public String conflictId;

	public int resolutionSnapshotId;

	public GoogleSavedGamesSnapshotResult(GoogleSavedGamesSnapshot snapshot,
			GoogleSavedGamesSnapshot snapshotConflict, String conflictId) {
		super();
		this.snapshot = snapshot;
		this.snapshotConflict = snapshotConflict;
		this.conflictId = conflictId;
	}

	/**
	 * Only snapshotConflict decides this; conflictId is not checked.
	 */
	public boolean hasConflict() {
		return snapshotConflict != null;
	}
}
