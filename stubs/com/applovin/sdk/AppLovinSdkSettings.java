// Stand-in for the AppLovin SDK settings: taken and not used, as there is no ad service.
package com.applovin.sdk;

public class AppLovinSdkSettings {

	public void setVerboseLogging(boolean verbose) {
	}
}
