// Stand-in for the AppsFlyer conversion listener.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	void onInstallConversionDataLoaded(Map<String, String> conversionData);

	void onInstallConversionFailure(String error);

	void onAppOpenAttribution(Map<String, String> attributionData);

	void onAttributionFailure(String error);
}
