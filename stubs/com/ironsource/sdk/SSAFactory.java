// Stand-in for the ironSource advertiser reporting: nothing is reported, as there is no ad service.
package com.ironsource.sdk;

import android.content.Context;

public class SSAFactory {

	public static Advertiser getAdvertiserInstance() {
		return new Advertiser();
	}

	public static class Advertiser {

		public void reportAppStarted(Context context) {
		}
	}
}
