/*
 * Base for a place in the game that offers a video ad; subclasses supply the zoo and the placement
 * type and override the empty hooks. showVideo routes the request to the zoo's ZooVideoAds, which
 * calls back onVideoEvent and onRejected. A rewarded flag tracks whether the current show paid
 * out, and videoAdEnabled holds whether the offer is switched on.
 */
package com.cm.gfarm.api.zoo.model.common.ads;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class ZooVideoPlacement extends GenericBean {

    /**
     * Reset by each showVideo and set on RewarderVideoAdRewarded; read when the ad closes.
     */
    boolean rewarded;

    /**
     * Initially enabled only if {@link #isAlwaysEnabled()} returns true.
     */
    public final MBooleanHolder videoAdEnabled = LangHelper.booleanHolder(isAlwaysEnabled());

    public abstract Zoo getZoo();

    public abstract ZooVideoPlacementType getType();

    protected boolean isAlwaysEnabled() {
        return false;
    }

    public void onEnabledReacted() {
        getZoo().fireEvent(ZooEventType.videoOfferReacted, this);
    }

    public void clear() {
        // Returns the flag to its initial value rather than to false.
        videoAdEnabled.setBoolean(isAlwaysEnabled());
    }

    @Override
    public String toString() {
        return "type=" + getType() + ", enabled=" + videoAdEnabled.getBoolean() + ", rewarded=" + rewarded;
    }

    public void showVideo() {
        log.debugMethod("this", this);

        rewarded = false;

        if (getType().isInterstitial()) {
            getZoo().videoAds.showInterstitial(this);
        } else {
            getZoo().videoAds.showVideo(this);
        }
    }

    /**
     * @return <code>true</code> if player enabled showing this type of offers
     */
    public boolean isEnabled() {
        return videoAdEnabled.getBoolean();
    }

    public void videoEnable() {
        videoAdEnabled.setTrue();
    }

    public void videoDisable() {
        videoAdEnabled.setFalse();
    }

    public void videoToggle() {
        videoAdEnabled.inverse();
    }

    public void videoEnable(boolean flag) {
        videoAdEnabled.setBoolean(flag);
    }

    void onVideoEvent(VideoAdsEvent type) {
        log.debugMethod("type", type, "this", this);

        switch (type) {
            case RewarderVideoAdRewarded:
                rewarded = true;
                onRewarded();
                break;
            case RewarderVideoAdClosed:
                // An ad closed without a reward first calls onPrematureEnd and then onClosed;
                // after a reward, only onClosed runs.
                if (!rewarded) {
                    onPrematureEnd();
                }

                onClosed();
                break;
        }
    }

    protected void onRewarded() {
    }

    protected void onClosed() {
    }

    protected void onPrematureEnd() {
    }

    protected void onRejected(ZooVideoShowRejectReason reason) {
    }
}
