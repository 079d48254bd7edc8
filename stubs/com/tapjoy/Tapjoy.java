// Stand-in for the Tapjoy offerwall SDK: no service here; connecting fails, so no offerwall is ever available.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
		listener.onConnectFailure();
	}

	public static boolean isConnected() {
		return false;
	}

	public static void setActivity(Activity activity) {
	}

	public static void setUserID(String userId) {
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(listener);
	}
}
