// Stand-in for the SafeDK creative reporting: no SafeDK here; nothing is recorded.
package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;

public class CreativeInfoManager {

	public static void onVideoCompleted(String sdkPackage, MediaPlayer player) {
	}
}
