// Stand-in for the SafeDK media player bridge: passes each call straight on to the media player.
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class libGDXVideoBridge {

	public static void MediaPlayerStart(MediaPlayer player) {
		player.start();
	}

	public static void MediaPlayerSetDataSource(MediaPlayer player, FileDescriptor fd, long offset, long length) throws IOException {
		player.setDataSource(fd, offset, length);
	}
}
