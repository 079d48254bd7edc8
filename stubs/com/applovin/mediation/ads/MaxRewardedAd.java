// Stand-in for an AppLovin MAX rewarded ad: never ready; loads stay unanswered (the callers load again on every failure).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

	public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		return new MaxRewardedAd();
	}

	public void setListener(MaxRewardedAdListener listener) {
	}

	public void loadAd() {
	}

	public boolean isReady() {
		return false;
	}

	public void showAd() {
	}

	public void showAd(String placement) {
	}
}
