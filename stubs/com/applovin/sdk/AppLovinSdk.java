// Stand-in for the AppLovin SDK: no ad service here; it initializes at once, and its ads are never ready.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	final AppLovinSdkSettings settings = new AppLovinSdkSettings();

	public static AppLovinSdk getInstance(Context context) {
		return new AppLovinSdk();
	}

	public AppLovinSdkSettings getSettings() {
		return settings;
	}

	public void setMediationProvider(String provider) {
	}

	public void setUserIdentifier(String userId) {
	}

	public void initializeSdk(SdkInitializationListener listener) {
		listener.onSdkInitialized(new AppLovinSdkConfiguration());
	}

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}
}
