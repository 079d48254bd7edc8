// Stand-in for a Play games saved game; none opens here, as nobody signs in.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
	SnapshotMetadata getMetadata();

	SnapshotContents getSnapshotContents();
}
