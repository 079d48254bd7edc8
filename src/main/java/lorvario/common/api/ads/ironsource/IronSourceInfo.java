/*
 * Ad network settings: per-platform app keys, a user id, Tapjoy SDK keys for each platform, and
 * the popup and offerwall placement names.
 */
package lorvario.common.api.ads.ironsource;

import lorvario.util.lang.AbstractEntity;

public class IronSourceInfo extends AbstractEntity {

	public String appKeyIOs;
	public String appKeyAndroid;
	public String userId;

	public String tapjoySDKkeyiOS;
	public String tapjoySDKkeyAndroid;

	public String tapjoyPopupPlacemant;
	public String tapjoyOfferwallPlacemant;

}
