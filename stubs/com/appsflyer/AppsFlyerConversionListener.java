// Stand-in for the AppsFlyer conversion listener; the code holds listeners of the 4.x and 6.x SDK, so each callback has an empty default.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	default void onInstallConversionDataLoaded(Map<String, String> conversionData) {
	}

	default void onInstallConversionFailure(String error) {
	}

	default void onConversionDataSuccess(Map<String, Object> conversionData) {
	}

	default void onConversionDataFail(String error) {
	}

	default void onAppOpenAttribution(Map<String, String> attributionData) {
	}

	default void onAttributionFailure(String error) {
	}
}
