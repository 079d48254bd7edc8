/*
 * Video and interstitial ad events, each carrying the VideoAdsApi as payload. Only the reward
 * event is marked ordered, so it is the only one VideoAdsApi may buffer.
 */
package lorvario.common.api.ads;

import lorvario.util.lang.event.PayloadEnum;

public enum VideoAdsEvent implements PayloadEnum {

    RewarderVideoAvailabilityChanged(VideoAdsApi.class),

    RewarderVideoAdShowFailed(VideoAdsApi.class),
    RewarderVideoAdOpened(VideoAdsApi.class),

    RewarderVideoAdStarted(VideoAdsApi.class),
    RewardedVideoAdClicked(VideoAdsApi.class),
    RewarderVideoAdEnded(VideoAdsApi.class),
    RewarderVideoAdRewarded(VideoAdsApi.class, true),
    RewarderVideoAdClosed(VideoAdsApi.class),

    InterstitialClosed(VideoAdsApi.class),
    InterstitialShown(VideoAdsApi.class),
    InterstitialShowFailed(VideoAdsApi.class),
    InterstitialClicked(VideoAdsApi.class);

    public final Class<?> payloadType;

    /**
     * When true and a TimeTaskManager is set, VideoAdsApi.fireEvent queues the event and sorts the
     * batch before firing, using the declaration order above as sort order.
     */
    public final boolean ordered;

    VideoAdsEvent(Class<?> payloadType) {
        this(payloadType, false);
    }

    VideoAdsEvent(Class<?> payloadType, boolean ordered) {
        this.payloadType = payloadType;
        this.ordered = ordered;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }
}
