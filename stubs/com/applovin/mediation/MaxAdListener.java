// Stand-in for the AppLovin MAX ad listener; the code holds listeners of two SDK versions (int or MaxError failures), so the failure callbacks of each have empty defaults.
package com.applovin.mediation;

public interface MaxAdListener {
	void onAdLoaded(MaxAd ad);

	void onAdDisplayed(MaxAd ad);

	void onAdHidden(MaxAd ad);

	void onAdClicked(MaxAd ad);

	default void onAdLoadFailed(String adUnitId, int errorCode) {
	}

	default void onAdDisplayFailed(MaxAd ad, int errorCode) {
	}

	default void onAdLoadFailed(String adUnitId, MaxError error) {
	}

	default void onAdDisplayFailed(MaxAd ad, MaxError error) {
	}

	default void onAdRevenuePaid(MaxAd ad) {
	}
}
