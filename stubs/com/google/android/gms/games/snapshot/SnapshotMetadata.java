// Stand-in for the metadata of a Play games saved game.
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
	long getLastModifiedTimestamp();

	SnapshotMetadata freeze();
}
