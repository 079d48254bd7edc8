// Stand-in for the AppsFlyer properties: holds the values set through AppsFlyerLib in memory.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
	static final AppsFlyerProperties instance = new AppsFlyerProperties();

	final Map<String, String> values = new HashMap<String, String>();

	public static AppsFlyerProperties getInstance() {
		return instance;
	}

	public String getString(String key) {
		return values.get(key);
	}
}
