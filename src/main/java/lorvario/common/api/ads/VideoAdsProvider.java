package lorvario.common.api.ads;

import lorvario.util.lang.BindableImpl;

/**
 * An ads network behind VideoAdsApi, reporting through the bound api. This one has no ads: none
 * is ever available.
 */
public class VideoAdsProvider extends BindableImpl<VideoAdsApi> {

	public String userId;

	public int userLevel;

	public boolean userPay;

	public String lastError;

	public boolean started;

	/**
	 * Called once the user is known.
	 */
	public final void start() {
		started = true;
		onStart();
	}

	protected void onStart() {
	}

	public boolean isRewardedVideoAvailable() {
		return false;
	}

	public boolean isInterstitialAvailable() {
		return false;
	}

	protected boolean showRewardedVideo(String placement) {
		return false;
	}

	protected boolean showInterstitial(String placement) {
		return false;
	}

	public void reloadInterstitial() {
	}

	protected void fire(VideoAdsEvent event) {
		model.fireEvent(event);
	}

	protected void onVideoAdClosed() {
		fire(VideoAdsEvent.RewarderVideoAdClosed);
	}

	protected void onVideoAdRewarded(String rewardName, int rewardAmount) {
		model.onVideoAdRewarded(rewardName, rewardAmount);
	}
}
