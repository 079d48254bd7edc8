// Stand-in for the contents of a Play games saved game.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
	byte[] readFully() throws IOException;

	boolean writeBytes(byte[] content);
}
