// Stand-in for the ironSource integration check: nothing to check without the SDK.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

	public static void validateIntegration(Activity activity) {
	}
}
