/*
 * Holds player-wide configuration: bonus coins, interstitial cooldown, a resources array, social
 * and legal page URLs, and Facebook client settings.
 */
package com.cm.gfarm.api.player.model.info;

import lorvario.util.lang.AbstractEntity;

public class PlayerInfo extends AbstractEntity {

    public int bonusCoins;
    public int interstitialCooldown;
    public int[] resources;
    public String facebookClientToken;
    public String facebookPageURL;
    public String youtubePageURL;
    public String twitterPageURL;
    public String instagramPageURL;
    public String privacyPolicyPageURL;
    public String termsOfServicePageURL;

    /**
     * Defaults to 10 when the loaded data does not set it.
     */
    public float playedTimeSaveInterval = 10;
    public int facebookPopupUnlockLevel;
}
