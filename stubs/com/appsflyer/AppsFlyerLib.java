// Stand-in for the AppsFlyer SDK: no service here; nothing is tracked or sent, the customer id is only kept.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
	}

	public void setDebugLog(boolean debug) {
	}

	public void waitForCustomerUserId(boolean wait) {
	}

	public void startTracking(Application application) {
	}

	public void setOutOfStore(String store) {
	}

	public void setCustomerIdAndTrack(String customerId, Context context) {
		AppsFlyerProperties.getInstance().values.put("AppUserId", customerId);
	}

	public String getAppsFlyerUID(Context context) {
		return null;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
	}
}
