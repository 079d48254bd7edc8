// Stand-in for a Google Analytics tracker: hits are dropped, nothing is recorded or sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> hit) {
	}
}
