/*
 * Shows rewarded videos and interstitials for the zoo through a video ads API, on behalf of
 * ZooVideoPlacement objects. A placement calls showVideo or showInterstitial, which records it as
 * the current placement, checks network and availability, and then either starts the ad or rejects
 * it with a reason and an event. API events are forwarded to that placement. For rewarded videos,
 * input stays locked while the ad runs and is unlocked, with the placement cleared, when it fails
 * or closes. Debug commands and a status page can override availability, network state and the
 * interstitial cooldown.
 */
package com.cm.gfarm.api.zoo.model.common.ads;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.api.ads.VideoAdsApi;
import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class ZooVideoAds extends BindableImpl<Zoo> {

    @Autowired
    public VideoAdsApi videoAdsApi;

    /**
     * Checked before either kind of ad is shown; when true, rewarded requests are rejected as
     * noVideo and interstitials return false.
     */
    private boolean blockVideoAds;

    /**
     * Stays null when no GdxContextGame instance exists at init.
     */
    public InputApi inputApi;

    /**
     * Reason for the last rejected rewarded video; reset to null at the start of each showVideo
     * call.
     */
    public ZooVideoShowRejectReason rejectReason;

    /**
     * Placement whose ad was requested last; it receives every API event until a rewarded video
     * fails or closes.
     */
    ZooVideoPlacement placement;

    @Override
    public void init() {
        if (GdxContextGame.instance != null) {
            inputApi = GdxContextGame.instance.inputApi;
        }
    }
    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);
        videoAdsApi.events.executor = model.executor;

        if (ZooPlatform.isAnyIos()) {
            // Only iOS builds hand the zoo's time task manager to the API.
            videoAdsApi.timeTaskManager = model.timeTaskManager;
        }

        if (!model.platformApi.isDebug() && ZooPlatform.current == ZooPlatform.android) {
            model.platformApi.getInstalledByAppName();
            blockVideoAds = false;
        }
    }

    @Override
    protected void onUnbind(Zoo model) {
        videoAdsApi.events.executor = null;
        super.onUnbind(model);
    }

    boolean showVideo(ZooVideoPlacement placement) {
        log.debugMethod("placement", placement);

        // Both are set before any check, because reject reports to this placement.
        rejectReason = null;
        this.placement = placement;

        // The network is checked first, so an offline player gets disconnected even when no video
        // is loaded.
        if (!model.platformApi.isNetworkConnected())
            return reject(ZooVideoShowRejectReason.disconnected, ZooEventType.toastShowNetworkDisconnected);

        if (!blockVideoAds && videoAdsApi.isVideoAvailable()) {
            // The API placement id is the enum constant's name, e.g. "Daily_quest".
            String placementId = placement.getType().name();
            boolean res = videoAdsApi.showRewardedVideo(placementId);
            // Input is locked only when the API accepted the show, and it is released on
            // RewarderVideoAdShowFailed or RewarderVideoAdClosed. A refused show returns false
            // without a reject reason or an event.
            if (res) {
                inputApi.addInputLock(this);
            }
            return res;
        }

        return reject(ZooVideoShowRejectReason.noVideo, ZooEventType.videoUnavailable);
    }

    boolean showInterstitial(ZooVideoPlacement placement) {
        log.debugMethod("placement", placement);

        // There is no rejection path here: each failed condition just returns false and leaves
        // rejectReason and the placement's hooks untouched.
        this.placement = placement;

        if (!model.platformApi.isNetworkConnected())
            return false;

        if (videoAdsApi.isInterstitialAvailable()) {
            // Interstitials are skipped for players with consumed purchases.
            if (!model.player.billing.hasConsumedPurchases()) {
                if (!blockVideoAds) {
                    String placementId = placement.getType().name();
                    return videoAdsApi.showInterstitial(placementId);
                }
            }
        }
        return false;
    }

    boolean reject(ZooVideoShowRejectReason reason, ZooEventType eventType) {
        log.debugMethod("reason", reason, "event", eventType);

        rejectReason = reason;
        // Needs placement to be set, which showVideo does before calling this.
        placement.onRejected(rejectReason);

        // A null event type rejects without firing anything; the result is always false, so
        // callers can return it directly.
        if (eventType != null) {
            model.fireEvent(eventType, model);
        }

        return false;
    }

    @BindMethodEvents(@Bind(".videoAdsApi.events"))
    public void onVideoAdsApiEvent(PayloadEvent e) {
        VideoAdsEvent payload = e.getType();
        log.debugMethod("type", payload, "placement", placement);

        // The placement sees each event before the switch below can clear it, so it still receives
        // RewarderVideoAdClosed.
        if (placement != null) {
            placement.onVideoEvent(payload);
        }

        switch (payload) {
            case RewarderVideoAvailabilityChanged:
                Boolean available = videoAdsApi.isVideoAvailable();
                model.fireEvent(ZooEventType.videoAvailabilityChanged, available);
                break;

            case InterstitialShown:
                // A shown interstitial restarts the player's interstitial cooldown counter at zero
                // and saves prefs asynchronously.
                model.player.prefs.interstitialCooldown = 0;
                model.player.prefs.saveAsync();
                break;

            case RewarderVideoAdShowFailed:
            case RewarderVideoAdClosed:
                inputApi.removeInputLock(this);
                placement = null;
                break;
        }
    }

    public boolean isVideoAvailable() {
        return videoAdsApi.isVideoAvailable();
    }

    public boolean isConnectedAndVideoAvailable() {
        // The null check makes this return false while unbound instead of failing.
        return model != null && model.platformApi.isNetworkConnected() && isVideoAvailable();
    }

    /////////////////////////////////////////    DEBUG CODE

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        String cmd = request.getCmd();

        if ("videoAvailableOn".equals(cmd)) {
            videoAdsApi.setOverrideVideoAvailable(true);
        } else if ("videoAvailableOff".equals(cmd)) {
            videoAdsApi.setOverrideVideoAvailable(false);
        } else if ("videoAvailableDefault".equals(cmd)) {
            // null removes the override, returning to the API's own availability.
            videoAdsApi.setOverrideVideoAvailable(null);
        } else if ("netOn".equals(cmd)) {
            model.platformApi.networkConnected.setTrue();
        } else if ("netOff".equals(cmd)) {
            model.platformApi.networkConnected.setFalse();
        } else if ("skipCooldown".equals(cmd)) {
            // skipCooldown sets the counter to its maximum; resetCooldown sets it to zero.
            model.player.prefs.interstitialCooldown = model.player.info.interstitialCooldown;
            model.player.prefs.saveAsync();
        } else if ("resetCooldown".equals(cmd)) {
            model.player.prefs.interstitialCooldown = 0;
            model.player.prefs.saveAsync();
        } else if ("reloadInterstitial".equals(cmd)) {
            videoAdsApi.reloadInterstitial();
        } else if ("showVideo".equals(cmd)) {
            ZooVideoPlacementType type = request.get(ZooVideoPlacementType.class, "placement");

            // A throwaway placement of the chosen type whose hooks are the base no-ops.
            ZooVideoPlacement placement = new ZooVideoPlacement() {
                @Override
                public Zoo getZoo() {
                    return ZooVideoAds.this.model;
                }

                @Override
                public ZooVideoPlacementType getType() {
                    return type;
                }
            };

            // Interstitial types go through showInterstitial and all others through showVideo.
            if (type.isInterstitial()) {
                showInterstitial(placement);
            } else {
                showVideo(placement);
            }
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter w) {
        super.processResponse(response, w);

        w.commandsForm("refresh", "videoAvailableOn", "videoAvailableOff", "videoAvailableDefault", "netOn", "netOff");

        w.form().select("placement", ZooVideoPlacementType.values(), null).cmd("showVideo").endForm();

        w.propertyTable(
                "videoAvailable", videoAdsApi.isVideoAvailable(),
                "networkConnected", model.platformApi.isNetworkConnected(),
                "placement", placement,
                "rejectReason", rejectReason
        );


        w.propertyTable(
                "interstitialAvailable", videoAdsApi.isInterstitialAvailable(),
                "current cooldown", model.player.prefs.interstitialCooldown + " (max " + model.player.info.interstitialCooldown + ", showing ad if reached max)",
                "last error", videoAdsApi.provider.lastError,
                "zoo level", videoAdsApi.provider.userLevel,
                "user has purchases", videoAdsApi.provider.userPay
        );

        w.commandsForm("reloadInterstitial", "skipCooldown", "resetCooldown");
    }
}
