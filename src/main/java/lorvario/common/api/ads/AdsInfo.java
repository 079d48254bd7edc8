/*
 * Plain ads settings record: per-platform app and SDK keys, AppLovin interstitial and video unit
 * ids, Tapjoy placement names, and a Tapjoy popup cooldown value.
 */
package lorvario.common.api.ads;

import lorvario.util.lang.AbstractEntity;

public class AdsInfo extends AbstractEntity {

    public String appKeyAndroid;
    public String appKeyIOs;

    public String applovinAndroidInterstitialUnitId;
    public String applovinIOSInterstitialUnitId;
    public String applovinAndroidVideoUnitId;
    public String applovinIOSVideoUnitId;

    public String tapjoyOfferwallPlacemant;
    public String tapjoyPopupPlacemant;

    public String tapjoySDKkeyAndroid;
    public String tapjoySDKkeyiOS;

    public int tapjoyPopupCooldown;
}
