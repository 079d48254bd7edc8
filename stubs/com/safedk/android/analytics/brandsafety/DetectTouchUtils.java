// Stand-in for the SafeDK touch reporting: no SafeDK here; touches are not recorded.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

public class DetectTouchUtils {

	public static void activityOnTouch(String sdkPackage, MotionEvent event) {
	}
}
