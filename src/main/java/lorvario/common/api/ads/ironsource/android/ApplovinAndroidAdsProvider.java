/*
 * Adapts the AppLovin MAX SDK to the VideoAdsProvider contract. onStart configures the SDK and
 * starts it; only the initialization callback creates the interstitial and rewarded ad objects and
 * begins loading them. Until that callback runs, both ad fields are null and every availability or
 * show check returns false. Show methods post the actual showAd call to the activity's main
 * thread. The two listeners turn SDK callbacks into VideoAdsEvent notifications and request a
 * fresh load after a hide or failure, so the next ad starts loading without a caller asking.
 */
package lorvario.common.api.ads.ironsource.android;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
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

public class ApplovinAndroidAdsProvider  extends VideoAdsProvider {
    @Autowired
    public GdxActivity activity;

    @Info
    public AdsInfo info;

    /**
     * Both ad objects stay null until the SDK initialization callback below assigns them, which is
     * why each use checks for null first.
     */
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;

    @Override
    protected void onStart() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);

        // Verbose SDK logging follows the activity's debug flag.
        sdk.getSettings().setVerboseLogging(activity.isDebug());
        sdk.setMediationProvider("max");

        // The inherited userId is handed to the SDK before initialization starts.
        sdk.setUserIdentifier(userId);
        sdk.initializeSdk( new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {


                interstitialAd = new MaxInterstitialAd( info.applovinAndroidInterstitialUnitId, activity );
                // The listener is attached before loadAd so the first load result reaches
                // interstitialListener.
                interstitialAd.setListener( interstitialListener );
                interstitialAd.loadAd();


                rewardedAd = MaxRewardedAd.getInstance( info.applovinAndroidVideoUnitId, activity );
                rewardedAd.setListener( videoListener );
                rewardedAd.loadAd();

            }
        } );

    }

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
        // Does nothing before start or before the SDK callback has created the ad, and skips the
        // load if an ad is already ready.
        if (started && interstitialAd != null) {
            if (!interstitialAd.isReady()) {
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    protected boolean showRewardedVideo(final String placement) {
        // A true result means only that a show was queued on the main thread; a later display
        // failure arrives through onAdDisplayFailed, not through this return value.
        boolean ok = !started ? false : rewardedAd != null && rewardedAd.isReady();
        if (ok) {
            activity.runInMainThread( new Runnable() {
                @Override
                public void run() {
                    // A null placement selects the overload without a placement name.
                    if (placement == null) {
                        rewardedAd.showAd();
                    }
                    else {
                        rewardedAd.showAd( placement );
                    }
                }
            } );
        }
        return ok;
    }

    @Override
    protected boolean showInterstitial(final String placement) {
        boolean ok = !started ? false : interstitialAd != null && interstitialAd.isReady();
        if (ok) {
            activity.runInMainThread( new Runnable() {
                @Override
                public void run() {
                    if (placement == null) {
                        interstitialAd.showAd();
                    }
                    else {
                        interstitialAd.showAd( placement );
                    }
                }
            } );
        }
        return ok;
    }

    private MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            // The error code is kept in lastError and the load is retried at once, with no delay
            // or retry limit.
            lastError = "error code: " + errorCode;
            interstitialAd.loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            fire(VideoAdsEvent.InterstitialShown);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // The next interstitial starts loading before listeners hear of the close.
            interstitialAd.loadAd();
            fire(VideoAdsEvent.InterstitialClosed);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            fire(VideoAdsEvent.InterstitialClicked);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            lastError = "error code: " + errorCode;
            interstitialAd.loadAd();
            fire(VideoAdsEvent.InterstitialShowFailed);
        }
    };


    private MaxRewardedAdListener videoListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            // The availability event comes before the started event so listeners can re-query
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
            // Reward name and amount are fixed at "reward" and 1; the MaxReward argument is not
            // read.
            onVideoAdRewarded("reward",1);
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            fire(VideoAdsEvent.RewarderVideoAvailabilityChanged);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, int errorCode) {
            // Unlike the interstitial path, a rewarded load failure does not set lastError; it
            // only retries.
            rewardedAd.loadAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            fire(VideoAdsEvent.RewarderVideoAdOpened);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // The close is reported first, then the next rewarded ad starts loading.
            onVideoAdClosed();
            rewardedAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            fire(VideoAdsEvent.RewardedVideoAdClicked);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, int errorCode) {
            log.error( "onRewardedVideoAdShowFailed: %s", errorCode);
            fire(VideoAdsEvent.RewarderVideoAdShowFailed);
            rewardedAd.loadAd();
        }
    };

}
