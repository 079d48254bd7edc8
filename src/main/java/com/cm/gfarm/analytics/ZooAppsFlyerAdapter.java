/*
 * Forwards zoo and video-ad events to AppsFlyer tracking. init disables tracking on iosCn, and on
 * android when the app's installer is not in the supported list. setUserId sets the id and then
 * starts the AppsFlyer API. Store purchases are reported as af_purchase, and rewarded video ads as
 * af_ad_watched with the reward name and amount.
 */
package com.cm.gfarm.analytics;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.ads.VideoAdsApi;
import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.common.api.appsflyer.AppsFlyerEventApi;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ZooAppsFlyerAdapter extends BindableImpl<Zoo> {

	@Autowired
	public AppsFlyerEventApi appsFlyerEventApi;
	@Preferences
	public ZooDebugSettings debugSettings;
	@Autowired
	public VideoAdsApi videoAdsApi;
	
	/**
	 * Installer package names for which tracking stays enabled on android.
	 */
	String[] supportedMarkets = {
			"com.android.vending",
	};

	@Override
	public void init() {
		super.init();
		// Since && binds tighter than ||, this reads as iosCn, or android with an unsupported
		// installer. All other platforms keep tracking enabled.
		if (ZooPlatform.iosCn.isCurrent() || ZooPlatform.android.isCurrent() && !isSupportedAndroidMarket()) {
			appsFlyerEventApi.setDisabled(true);
		}
	}

	boolean isSupportedAndroidMarket() {
		PlatformApi platformApi = context.getBean(PlatformApi.class);
		// Compares the name PlatformApi reports as the installer against the supported list.
		return LangHelper.contains(supportedMarkets, platformApi.getInstalledByAppName());
	}
	
	public void setUserId(String usertId) {
		LangHelper.validate(usertId != null);

		// The user id is set before start is called.
		appsFlyerEventApi.setUserId(usertId);
		appsFlyerEventApi.start();
	}

	@BindMethodEvents({
		@Bind("eventManager")
	})
	public void onZooEvent(PayloadEvent event) {
		ZooEventType type = (ZooEventType) event.getType();
		// Only skuPurchase is handled; every other zoo event type is ignored.
		switch (type) {
		case skuPurchase:			
			Sku sku = (Sku) event.getPayload();
			reportPurchaseToAppsFlyer(sku.info);
			break;
		}
	}

	@BindMethodEvents(
		@Bind(".videoAdsApi.events")
	)
	public void onVideoAdsEvent(PayloadEvent event) {
		VideoAdsEvent type = (VideoAdsEvent) event.getType();
		switch (type) {
		// The reward name and amount are read from the API fields at the moment the event arrives.
		case RewarderVideoAdRewarded:
			Map<String, Object> eventValue = new HashMap<>();
			eventValue.put("af_ad_reward_name", videoAdsApi.rewardName);
			eventValue.put("af_ad_reward_amount", videoAdsApi.rewardAmount);			
			appsFlyerEventApi.trackEvent("af_ad_watched", eventValue);
			break;
		}
	}
	
	void reportPurchaseToAppsFlyer(SkuInfo skuInfo) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", skuInfo.id);
		eventValue.put("af_content_type", skuInfo.type);
		eventValue.put("af_revenue", skuInfo.price);
		eventValue.put("af_currency", skuInfo.priceCurrencyCode);
		// Each purchase event is reported as a single unit, whatever the SKU.
		eventValue.put("af_quantity", 1);		
		appsFlyerEventApi.trackEvent("af_purchase", eventValue);
	}	
}
