// Stand-in for the ironSource ads SDK: no ad service here; no ad is ever available, and loads stay unanswered (the callers load again on every failure).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.model.InterstitialPlacement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

	public static void init(Activity activity, String appKey) {
	}

	public static String getAdvertiserId(Context context) {
		return null;
	}

	public static void setUserId(String userId) {
	}

	public static void setSegment(IronSourceSegment segment) {
	}

	public static void setAdaptersDebug(boolean enabled) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
	}

	public static void removeRewardedVideoListener() {
	}

	public static boolean isRewardedVideoAvailable() {
		return false;
	}

	/**
	 * Does nothing here, while ironSource reports a show with no video ready through
	 * onRewardedVideoAdShowFailed.
	 */
	public static void showRewardedVideo() {
	}

	public static void showRewardedVideo(String placementName) {
	}

	public static void setInterstitialListener(InterstitialListener listener) {
	}

	public static void removeInterstitialListener() {
	}

	public static void loadInterstitial() {
	}

	public static boolean isInterstitialReady() {
		return false;
	}

	/**
	 * Does nothing here, while ironSource reports a show with nothing loaded through
	 * onInterstitialAdShowFailed.
	 */
	public static void showInterstitial() {
	}

	public static void showInterstitial(String placementName) {
	}

	public static InterstitialPlacement getInterstitialPlacementInfo(String placementName) {
		return null;
	}

	public static void setOfferwallListener(OfferwallListener listener) {
	}

	public static boolean isOfferwallAvailable() {
		return false;
	}

	public static void showOfferwall() {
	}
}
