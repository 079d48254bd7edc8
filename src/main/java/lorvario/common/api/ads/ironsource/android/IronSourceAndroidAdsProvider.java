/*
 * Adapts the ironSource mediation SDK, which is driven through static IronSource calls, to the
 * VideoAdsProvider contract. init enables adapter debugging and, in debug builds, validates the
 * integration on the UI thread. onStart runs initIronSource, which registers both listeners, sets
 * the user id and segment, starts the SDK with the Android app key, and subscribes to the
 * activity's pause and resume events. It also requests the first interstitial. Availability and
 * show methods check started before querying the SDK, and shows are posted to the main thread.
 * destroy removes the listeners only when started is true.
 */
package lorvario.common.api.ads.ironsource.android;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.InterstitialPlacement;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.model.PlacementAvailabilitySettings;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.common.api.ads.VideoAdsProvider;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class IronSourceAndroidAdsProvider extends VideoAdsProvider {
    @Autowired
    public GdxActivity activity;

    @Info
    public AdsInfo info;

    /**
     * Maps each rewarded-video callback to a VideoAdsEvent. Closes and rewards go through the
     * inherited onVideoAdClosed and onVideoAdRewarded instead.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdClosed() {
            onVideoAdClosed();
        }

        @Override
        public void onRewardedVideoAdEnded() {
            fire(VideoAdsEvent.RewarderVideoAdEnded);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            fire(VideoAdsEvent.RewarderVideoAdOpened);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // Reward name and amount come from the placement the SDK reports, not from fixed
            // values.
            String rewardName = placement.getRewardName();
            int rewardAmount = placement.getRewardAmount();

            onVideoAdRewarded(rewardName, rewardAmount);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            log.error( "onRewardedVideoAdShowFailed: %s", error);
            fire(VideoAdsEvent.RewarderVideoAdShowFailed);
        }

        @Override
        public void onRewardedVideoAdStarted() {
            fire(VideoAdsEvent.RewarderVideoAdStarted);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            fire(VideoAdsEvent.RewarderVideoAvailabilityChanged);
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            fire(VideoAdsEvent.RewardedVideoAdClicked);
        }

    } ;

    /**
     * Interstitial callbacks are logged at debug level. Only show success, show failure and close
     * fire VideoAdsEvents; ready, opened and clicked only log.
     */
    InterstitialListener interstitialListener = new InterstitialListener() {
        /**
         * Invoked when Interstitial Ad is ready to be shown after load function was called.
         */
        @Override public void onInterstitialAdReady() {
            log.debug("onInterstitialAdReady");
        }
        /**
         * invoked when there is no Interstitial Ad available after calling load function.
         * @param ironSourceError - IronSourceError object which represents the reason for
         * loadInterstitial failure.
         */
        @Override public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            log.debug("onInterstitialAdLoadFailed " + ironSourceError);
            // The error text is kept in lastError and a new load is requested at once, with no
            // delay or retry limit.
            lastError = ironSourceError.toString();

            IronSource.loadInterstitial();
        }
        /**
         * Invoked when the Interstitial Ad Unit is opened
         */
        @Override public void onInterstitialAdOpened() {
            log.debug("onInterstitialAdOpened");
        }
        /**
         * Invoked when the ad is closed; loads the next one.
         */
        @Override public void onInterstitialAdClosed() {
            log.debug("onInterstitialAdClosed");
            IronSource.loadInterstitial();
            fire(VideoAdsEvent.InterstitialClosed);
        }
        /**
         * Invoked when Interstitial ad was shown successfully.
         */
        @Override public void onInterstitialAdShowSucceeded() {
            log.debug("onInterstitialAdShowSucceeded");
            fire(VideoAdsEvent.InterstitialShown);
        }
        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            log.debug("onInterstitialAdShowFailed " + ironSourceError);
            lastError = ironSourceError.toString();
            // Unlike a load failure or a close, a show failure does not request a new load here; a
            // later reloadInterstitial call does.
            fire(VideoAdsEvent.InterstitialShowFailed);
        }
        /**
         * Invoked when the end user clicked on the interstitial ad.
         */
        @Override public void onInterstitialAdClicked() {
            log.debug("onInterstitialAdClicked");
        }
    };

    /**
     * Logs the capping, pacing and delivery settings of one named interstitial placement, and logs
     * a note instead when the placement or its settings are null.
     */
    private void printInfo(String name) {
        InterstitialPlacement p = IronSource.getInterstitialPlacementInfo(name);
        if ( p == null ) {
            log.debug("Placement " + name + " is null");
        } else {
            PlacementAvailabilitySettings s = p.getPlacementAvailabilitySettings();
            if ( s == null ) {
                log.debug("PlacementAvailabilitySettings is null");
            } else {
                log.debug("isCappingEnabled " + s.isCappingEnabled());
                log.debug("isDeliveryEnabled " + s.isDeliveryEnabled());
                log.debug("isPacingEnabled " + s.isPacingEnabled());
                log.debug("CappingType " + s.getCappingType());
                log.debug("CappingValue " + s.getCappingValue());
                log.debug("PacingValue " + s.getPacingValue());


            }
        }
    }

    Callable.CP<PayloadEvent> activityListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent e) {
            // The cast requires every event on activity.events to carry a GdxActivityEvent type;
            // any type other than onPause and onResume falls through the switch unhandled.
            GdxActivityEvent type = (GdxActivityEvent)e.getType();
            switch (type) {
                case onPause:
                    // The qualified this reaches the outer provider's activity field from inside
                    // the anonymous class.
                    IronSource.onPause(IronSourceAndroidAdsProvider.this.activity);
                    break;
                case onResume:
                    IronSource.onResume(IronSourceAndroidAdsProvider.this.activity);
                    break;
            }
        }
    } ;

    @Override
    protected void onStart() {


        initIronSource();
    }

    @Override
    public void init() {
        super.init();
        // Adapter debugging is set in init from the activity's debug flag, whether or not the
        // provider has started.
        IronSource.setAdaptersDebug( activity.isDebug() );

        if ( activity.isDebug()) {
            // validateIntegration runs through the Activity's runOnUiThread, not the
            // runInMainThread helper used by the show methods.
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    IntegrationHelper.validateIntegration( activity );
                }
            } );
        }
    }

    void initIronSource() {

        //Network Callbacks
        IronSource.setRewardedVideoListener( rewardedVideoListener );
        IronSource.setInterstitialListener( interstitialListener );

        /// User
        LangHelper.validate( userId != null );

        IronSource.setUserId( userId );

        //Segment
        IronSourceSegment segment = new IronSourceSegment();
        segment.setLevel(userLevel);
        segment.setIsPaying(userPay);

        // User id and segment are applied before IronSource.init, the call that starts the SDK
        // with info.appKeyAndroid.
        IronSource.setSegment(segment);

        IronSource.init( activity, info.appKeyAndroid );

        // The pause/resume forwarder is added only here; destroy removes it again.
        activity.events.addListener( activityListener );

        // Requests the first interstitial. Later loads come from the close and load-failure
        // callbacks and from reloadInterstitial.
        IronSource.loadInterstitial();

    }

    @Override
    public void destroy() {
        // When started is false, unregistering is skipped; the removals mirror the registrations
        // made in initIronSource.
        if (started) {
            IronSource.removeRewardedVideoListener();
            IronSource.removeInterstitialListener();
            activity.events.removeListener( activityListener );
        }
        super.destroy();
    }

    @Override
    public boolean isRewardedVideoAvailable() {
        return !started ? false : IronSource.isRewardedVideoAvailable();
    }

    @Override
    public boolean isInterstitialAvailable() {
        boolean rv = false;
        if (started) {
            rv = IronSource.isInterstitialReady();
            // Each query is logged at debug level with its result.
            log.debug( "isInterstitialAvailable: " + rv );
        }
        return rv;
    }

    @Override
    public void reloadInterstitial() {
        if (started) {
            if ( !IronSource.isInterstitialReady() ) {
                IronSource.loadInterstitial();
            }
        }
    }

    @Override
    protected boolean showRewardedVideo( final String placement) {
        // A true result means only that a show was queued on the main thread; the outcome arrives
        // through rewardedVideoListener.
        boolean ok = !started ? false : IronSource.isRewardedVideoAvailable();
        if (ok) {
            activity.runInMainThread( new Runnable() {
                @Override
                public void run() {
                    // A null placement selects the SDK overload without a placement name.
                    if (placement == null) {
                        IronSource.showRewardedVideo();
                    }
                    else {
                        IronSource.showRewardedVideo( placement );
                    }
                }
            } );
        }

        return ok;
    }

    @Override
    protected boolean showInterstitial( final String placement) {
        // Same rule as showRewardedVideo: it returns false before start or when no interstitial is
        // ready, and a failure after queueing is reported through onInterstitialAdShowFailed.
        boolean ok = !started ? false : IronSource.isInterstitialReady();
        if (ok) {
            activity.runInMainThread( new Runnable() {
                @Override
                public void run() {
                    if (placement == null) {
                        IronSource.showInterstitial();
                    }
                    else {
                        IronSource.showInterstitial( placement );
                    }
                }
            } );
        }

        return ok;
    }

}
