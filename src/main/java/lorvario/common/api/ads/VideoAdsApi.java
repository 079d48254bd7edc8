/*
 * Fronts one swappable VideoAdsProvider for rewarded videos and interstitials, and re-broadcasts
 * ad events through the injected event manager with this object as payload. init binds the
 * provider the context returns, setProvider unbinds any old one before binding the new one, and
 * destroy unbinds it. setUserId only reaches a provider already set, and it starts that provider.
 * Reward data sits in public fields that showRewardedVideo clears and onVideoAdRewarded fills.
 * Ordered events wait eventBufferTimeout and then fire sorted, unless a reward flushes them early.
 */
package lorvario.common.api.ads;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.system.MemoryManager;

public class VideoAdsApi extends AbstractApi {

    /**
     * Ordered events waiting for the delayed flush; flushEventBuffer empties it.
     */
    final Array<VideoAdsEvent> eventBuffer = LangHelper.array();
    public float eventBufferTimeout = 1f;

    @Autowired
    public GenericPayloadEventManager<VideoAdsEvent> events;

    /**
     * Null means use the provider's real availability; TRUE or FALSE forces what isVideoAvailable
     * returns.
     */
    Boolean overrideVideoAvailable;
    public String placement;
    /**
     * When null, fireEvent skips buffering and fires every event at once.
     */
    public TimeTaskManager timeTaskManager;

    /**
     * Rewarded video data
     */
    public String rewardName;
    public int rewardAmount;
    public boolean rewarded;

    /**
     * The single pending flush task, or null; transient keeps it out of Java serialization.
     */
    transient TimeTask evenBufferFlushTask;
    public VideoAdsProvider provider;

    @Override
    public void init() {
        super.init();
        // the provider that the context gives for VideoAdsProvider (one with no ads, unless a platform registers its network's)
        setProvider(VideoAdsProvider.class);
    }

    @Override
    public void destroy() {
        clearProvider();
        super.destroy();
    }

    public final boolean showRewardedVideo(String placement) {
        log.debugMethod("placement", placement);

        // Reset reward state before any check, so an earlier video's reward is never read as this
        // one's, even when the call returns false.
        rewarded = false;
        rewardName = null;
        rewardAmount = 0;

        try {
            if (provider == null || !provider.isRewardedVideoAvailable())
                return false;

            MemoryManager.check();

            // Placement is stored only when a show is actually attempted; listeners read it from
            // the payload.
            this.placement = placement;
            return provider.showRewardedVideo(placement);
        } catch (Throwable e) {
            log.error(e, "provider.showRewardedVideo() failed");
            return false;
        }
    }

    public final boolean showInterstitial(String placement) {
        log.debugMethod("placement", placement);

        try {

            if (provider == null || !provider.isInterstitialAvailable())
                return false;

            MemoryManager.check();

            this.placement = placement;
            // Clear the provider's old error so it does not carry over to this attempt.
            provider.lastError = null;
            return provider.showInterstitial(placement);

        } catch (Throwable e) {
            log.error(e, "provider.showInterstitial() failed");
            return false;
        }
    }

    public final boolean showRewardedVideo() {
        return showRewardedVideo(null);
    }

    public <T extends VideoAdsProvider> void setProvider(Class<T> providerClass) {
        // Unbind the current provider first so two providers are never bound to this API at once.
        clearProvider();
        this.provider = this.context.getBean(providerClass);
        this.provider.bind(this);
    }

    public void clearProvider() {
        if (provider != null) {
            provider.unbindSafe();
            provider = null;
        }
    }

    public void setUserId(String userId, int userLevel, boolean userPay) {
        log.debugMethod("userId", userId);
        LangHelper.validate(userId != null);
        // Without a provider the user data is dropped, not kept for a later setProvider.
        if (provider != null) {
            provider.userId = userId;
            provider.userLevel = userLevel;
            provider.userPay = userPay;
            provider.start();
        }
    }

    public boolean isVideoAvailable() {
        // Example: an override of FALSE returns false even when the provider has a video ready;
        // null falls through to the provider check.
        if (getOverrideVideoAvailable() != null)
            return getOverrideVideoAvailable();
        return this.provider != null && this.provider.isRewardedVideoAvailable();
    }

    public boolean isInterstitialAvailable() {
        return this.provider != null && this.provider.isInterstitialAvailable();
    }

    public void reloadInterstitial() {
        if (this.provider != null)
            this.provider.reloadInterstitial();
    }

    public Boolean getOverrideVideoAvailable() {
        return overrideVideoAvailable;
    }

    public void setOverrideVideoAvailable(Boolean overrideVideoAvailable) {
        this.overrideVideoAvailable = overrideVideoAvailable;
        // Listeners are told even when the value did not change; this event is unordered, so it
        // fires at once.
        fireEvent(VideoAdsEvent.RewarderVideoAvailabilityChanged);
    }

    public void fireEvent(final VideoAdsEvent event) {
        log.debugMethod("type", event);

        if (this.timeTaskManager == null || !event.ordered) {
            events.fireEvent(event, this);
        } else {
            eventBuffer.add(event);
            // Only the first buffered event schedules a flush; later ones join that batch, so a
            // burst within eventBufferTimeout fires together.
            if (evenBufferFlushTask == null)
                evenBufferFlushTask =
                        timeTaskManager.addAfter(new Runnable() {

                            @Override
                            public void run() {
                                // Clear the handle first so the next ordered event schedules a
                                // fresh flush.
                                evenBufferFlushTask = null;
                                flushEventBuffer();
                            }
                        }, eventBufferTimeout);
        }
    }

    void flushEventBuffer() {
        // Enums sort by declaration order in VideoAdsEvent, so a batch fires in that order
        // whatever order it arrived in.
        eventBuffer.sort();
        for (VideoAdsEvent event : eventBuffer)
            events.fireEvent(event, this);
        eventBuffer.clear();
    }

    public void onVideoAdRewarded(final String rewardName, final int rewardAmount) {
        log.debugMethod("rewardName", rewardName, "rewardAmount", rewardAmount);
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.rewarded = true;
        // With a TimeTaskManager the reward event was just buffered and scheduled a flush, so the
        // block below cancels it and flushes now: the reward and any earlier ordered events reach
        // listeners at once, sorted.
        fireEvent(VideoAdsEvent.RewarderVideoAdRewarded);

        if (this.evenBufferFlushTask != null) {
            this.evenBufferFlushTask.cancel();
            this.evenBufferFlushTask = null;
            flushEventBuffer();
        }
    }

}
