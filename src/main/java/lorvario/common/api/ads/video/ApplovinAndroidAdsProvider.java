/*
 * Serves interstitial and rewarded video ads through the AppLovin MAX SDK on top of
 * VideoAdsProvider. onStart configures the SDK (verbose logging per debug mode, MAX mediation, the
 * user id) and, once it is initialized, creates both ads with their listeners and starts loading
 * them. The listeners turn SDK callbacks into VideoAdsEvent fires, record or log errors, and start
 * a new load after each hide, load failure or display failure. The show methods check started and
 * readiness, post the show to the main thread and return whether it was scheduled.
 */
package lorvario.common.api.ads.video;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.common.api.ads.VideoAdsProvider;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class ApplovinAndroidAdsProvider extends VideoAdsProvider {

    @Autowired
    public GdxActivity activity;

    @Info
    public AdsInfo info;
    /**
     * Both ads stay null until the SDK init callback runs; availability checks treat null as not
     * ready.
     */
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;


    @Override
    protected void onStart() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);

        sdk.getSettings().setVerboseLogging(activity.isDebug());
        sdk.setMediationProvider("max");
        // userId comes from the base class and is applied before initialization starts.
        sdk.setUserIdentifier(userId);

        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {

                // The interstitial is a new instance, while the rewarded ad is obtained with
                // getInstance, keyed by its unit id.
                interstitialAd = new MaxInterstitialAd(info.applovinAndroidInterstitialUnitId, activity);
                interstitialAd.setListener(interstitialListener);
                interstitialAd.loadAd();

                rewardedAd = MaxRewardedAd.getInstance(info.applovinAndroidVideoUnitId, activity);
                rewardedAd.setListener(videoListener);
                rewardedAd.loadAd();

            }
        });


    }

    private MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // lastError is base-class state holding the error's string form.
            lastError = "error code: " + error;
            // Loading is retried at once after a failed load.
            interstitialAd.loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            fire(VideoAdsEvent.InterstitialShown);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // The next interstitial starts loading as soon as the current one is dismissed, before
            // observers get the closed event.
            interstitialAd.loadAd();
            fire(VideoAdsEvent.InterstitialClosed);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            fire(VideoAdsEvent.InterstitialClicked);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            lastError = "error code: " + error;
            interstitialAd.loadAd();
            fire(VideoAdsEvent.InterstitialShowFailed);
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {

        }
    };

    private MaxRewardedAdListener videoListener = new MaxRewardedAdListener() {

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            // The rewarded ad is used up once it starts, so observers are first told to re-check
            // isRewardedVideoAvailable.
            fire(VideoAdsEvent.RewarderVideoAvailabilityChanged);
            fire(VideoAdsEvent.RewarderVideoAdStarted);
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            fire(VideoAdsEvent.RewarderVideoAdEnded);
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // The reward is fixed at name "reward" and quantity 1; the MaxReward contents are not
            // used.
            onVideoAdRewarded("reward", 1);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            fire(VideoAdsEvent.RewarderVideoAvailabilityChanged);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Retries the load at once, without recording lastError or firing any event.
            rewardedAd.loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            fire(VideoAdsEvent.RewarderVideoAdOpened);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // The base class handles the close first, then loading of the next rewarded ad starts.
            onVideoAdClosed();
            rewardedAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            fire(VideoAdsEvent.RewardedVideoAdClicked);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log.error("onRewardedVideoAdShowFailed: %s", error);
            fire(VideoAdsEvent.RewarderVideoAdShowFailed);
            rewardedAd.loadAd();
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {

        }

    };

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public boolean isInterstitialAvailable() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void reloadInterstitial() {
        // started is base-class state; a load is requested only when the ad exists and is not
        // already ready.
        if (started && interstitialAd != null && !interstitialAd.isReady()) {
            interstitialAd.loadAd();
        }
    }

    @Override
    protected boolean showRewardedVideo(final String placement) {
        // Refuses to show before the provider has started.
        if (!started) {
            return false;
        }

        // Readiness is checked on the calling thread while the show runs later on the main thread,
        // so true means a show was scheduled.
        final boolean result = rewardedAd != null && rewardedAd.isReady();
        if (result) {

            activity.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Without a placement name the ad is shown with the plain showAd call.
                    if (placement == null) {
                        rewardedAd.showAd();
                    } else {
                        rewardedAd.showAd(placement);
                    }
                }
            });

        }

        return result;
    }

    @Override
    protected boolean showInterstitial(final String placement) {
        if (!started) {
            return false;
        }


        // Same steps as showRewardedVideo: refuse when not started, check readiness here, then
        // post the show to the main thread.
        final boolean result = interstitialAd != null && interstitialAd.isReady();

        if (result) {

            activity.runInMainThread(new Runnable() {
                @Override
                public void run() {

                    if (placement == null) {
                        interstitialAd.showAd();
                    } else {
                        interstitialAd.showAd(placement);
                    }

                }
            });

        }

        return result;
    }
}
