/*
 * Reports game and video-ad activity to AppsFlyer. onBind registers two listeners. One is on the
 * video ads API and reports a rewarded video as af_ad_watched. The other is on the zoo and passes
 * analytics events through onZooEvent to sendEvent, where only level-ups become af_level_achieved.
 * init can disable AppsFlyer on the iosCn platform or for Android installs from other installers,
 * and setUserId starts the tracker. onUnbind removes both listeners.
 */
package com.cm.gfarm.analytics;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.analytics.AnalyticsEvent;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import java.util.HashMap;

import lorvario.common.api.ads.VideoAdsApi;
import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.common.api.appsflyer.AppsFlyerEventApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class ZooAppsFlyerCommonAdapter extends BindableImpl<Zoo> {

	@Preferences
	public ZooDebugSettings debugSettings;

	@Autowired
	public VideoAdsApi videoAdsApi;
	
	/**
	 * Installer package names accepted on Android; init disables AppsFlyer for an Android install
	 * whose installer is not listed here.
	 */
	String[] supportedMarkets = {
		"com.android.vending", // Google Play
	};
	
	Callable.CP<PayloadEvent> listener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent event) {
			VideoAdsEvent type = (VideoAdsEvent) event.getType();
			switch (type) {
			case RewarderVideoAdRewarded: {
				HashMap<String, Object> values = new HashMap<String, Object>();
				// Reward name and amount are read from videoAdsApi's fields at the moment the
				// rewarded event arrives.
				values.put("af_ad_reward_name", videoAdsApi.rewardName);
				values.put("af_ad_reward_amount", videoAdsApi.rewardAmount);
				context.getBean(AppsFlyerEventApi.class).trackEvent("af_ad_watched", values);
			}
				break;
			default:
				break;
			}
		}
	};

	Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent event) {
			ZooEventType type = (ZooEventType) event.getType();
			onZooEvent(type, event);
		}
	};


	void onZooEvent(ZooEventType type, PayloadEvent event) {
		switch (type) {
		case analyticsEvent:
			// Analytics events are forwarded only on iOS platforms; elsewhere they are dropped
			// here.
			if (ZooPlatform.isAnyIos()) {
				AnalyticsEvent e = (AnalyticsEvent)event.getPayload();
				sendEvent(e.category, e.action, e.label, e.value, e.time);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
		super.init();
		// With the debug flag appsFlyerReportNonMarket set, neither disabling rule runs.
		if (!debugSettings.appsFlyerReportNonMarket) {
			AppsFlyerEventApi appsFlyer = context.getBean(AppsFlyerEventApi.class);
			if (ZooPlatform.iosCn.isCurrent()) {
				appsFlyer.setDisabled(true);
			}
			if (ZooPlatform.android.isCurrent()) {
				if (!isSupportedMarket()) {
					appsFlyer.setDisabled(true);
				}
			}
		}

	}
	
	private boolean isSupportedMarket() {
		PlatformApi pa = context.getBean(PlatformApi.class);
		// The check passes only when the installer name exactly matches an entry in
		// supportedMarkets.
		return LangHelper.contains(supportedMarkets, pa.getInstalledByAppName());
	}
	
	public void setUserId(String userId) {
		LangHelper.validate(userId != null);

		AppsFlyerEventApi appsFlyer = context.getBean(AppsFlyerEventApi.class);
		// The user id is set before start is called, and a null id fails validate before either
		// call.
		appsFlyer.setUserId(userId);
		appsFlyer.start();
	}

	private void sendEvent(String category, Object action, Object label, long value, Long time) {
		// Only the Level Up category is tracked; for example, action 12 and value 3400 become
		// af_level 12 and af_score 3400. action must be an Integer, or the cast throws.
		if (category.equals("Level Up")) {
			HashMap<String, Object> values = new HashMap<String, Object>();
			values.put("af_level", (Integer)action);
			values.put("af_score", value);
			context.getBean(AppsFlyerEventApi.class).trackEvent("af_level_achieved", values);
		}
	}
	
	@Override
	protected void onBind(Zoo model) {
		super.onBind(model);
		videoAdsApi.events.addListener(listener);
		model.addEventListener(zooEventListener);
	}
	
	@Override
	protected void onUnbind(Zoo model) {
		super.onUnbind(model);
		model.removeEventListener(zooEventListener);
		videoAdsApi.events.removeListener(listener);
	}
}
