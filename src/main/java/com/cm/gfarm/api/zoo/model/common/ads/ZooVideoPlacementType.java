/*
 * Lists the ad placements, and each constant's name is the placement id sent to the ads API. Only
 * between_zoos_interstitial is marked interstitial; the rest are shown as rewarded videos.
 */
package com.cm.gfarm.api.zoo.model.common.ads;

public enum ZooVideoPlacementType {
    Filmmaker_popup,
    Laboratory_speedup,
    Complete_experiment_pupup,
    Daily_quest,
    Daily_bonus_iapshop,
    VIP_guidance,
    Building_complete,
    Extra_dust,
    Extra_energy,
    Exclude_experiment_result,
    between_zoos_interstitial(true),
    PiratesGameView,
    FestiveEvent_freeResources,
    FestiveEvent_freeHighlight,
    EasterLootbox;

    private boolean isInterstitial;

    /**
     * Constants without an argument default to non-interstitial.
     */
    ZooVideoPlacementType() {
        this(false);
    }

    ZooVideoPlacementType(boolean isInterstitial) {
        this.isInterstitial = isInterstitial;
    }

    public boolean isInterstitial() {
        return isInterstitial;
    }
}
