/*
 * Android implementation backed by the IronSource SDK. init sets availability to false, subscribes
 * to activity pause and resume, and fetches the advertiser id on a background task. When that task
 * completes, the id is stored as the user id and the SDK is initialized. The SDK listener turns
 * each callback into an IronSourceEvent and keeps rewardedVideoAvailable and the reward fields
 * current. destroy detaches both listeners, and setup registers this class as the IronSourceApi
 * bean.
 */
package lorvario.common.api.ads.ironsource.android;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import lorvario.common.api.ads.ironsource.IronSourceApi;
import lorvario.common.api.ads.ironsource.IronSourceEvent;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.IContext;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class IronSourceAndroidApi extends IronSourceApi {

	@Autowired
	public GdxActivity activity;

	/**
	 * SDK callback adapter; clicks are ignored.
	 */
	RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {

		@Override
		public void onRewardedVideoAvailabilityChanged(boolean arg0) {
			// Availability is queried again from the SDK instead of taken from the callback
			// argument.
			boolean available = IronSource.isRewardedVideoAvailable();
			rewardedVideoAvailable.setBoolean(available);
			fire(IronSourceEvent.RewarderVideoAvailabilityChanged);
		}

		@Override
		public void onRewardedVideoAdStarted() {
			fire(IronSourceEvent.RewarderVideoAdStarted);
		}

		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error) {
			log.error("onRewardedVideoAdShowFailed: %s", error);
			fire(IronSourceEvent.RewarderVideoAdShowFailed);
		}

		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			// Reward fields are stored before the event fires, so listeners of
			// RewarderVideoAdRewarded can read them.
			rewardName = placement.getRewardName();
			rewardAmount = placement.getRewardAmount();
			fire(IronSourceEvent.RewarderVideoAdRewarded);
		}

		@Override
		public void onRewardedVideoAdOpened() {
			fire(IronSourceEvent.RewarderVideoAdOpened);
		}

		@Override
		public void onRewardedVideoAdEnded() {
			fire(IronSourceEvent.RewarderVideoAdEnded);
		}

		@Override
		public void onRewardedVideoAdClosed() {
			fire(IronSourceEvent.RewarderVideoAdClosed);
		}

		@Override
		public void onRewardedVideoAdClicked(Placement arg0) {
		}

	};

	@Override
	public void init() {
		super.init();

		// Replaces the true set by the base init until the SDK reports availability.
		rewardedVideoAvailable.setFalse();
		
		activity.events.addListener(activityListener);
		
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return IronSource.getAdvertiserId(activity);
			}

			@Override
			protected void onPostExecute(String advertisingId) {
				// An empty or null id keeps whatever user id info already holds.
				if (!TextUtils.isEmpty(advertisingId)) {
					info.userId = advertisingId;
				}
				// SDK init runs only after the id lookup finishes, so setUserId can use the
				// fetched id.
				initIronSource();
			}
		};
		task.execute();
	}
	
	/**
	 * Forwards activity pause and resume to the SDK through GdxHelper.post; all other activity
	 * events are ignored.
	 */
	Callable.CP<PayloadEvent> activityListener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent e) {
			GdxActivityEvent type = (GdxActivityEvent) e.getType();
			switch (type) {
			case onPause:
				GdxHelper.post(new Runnable() {
					@Override
					public void run() {
						IronSource.onPause(activity);	
					}
				});
				break;
			case onResume:
				GdxHelper.post(new Runnable() {
					@Override
					public void run() {
						IronSource.onResume(activity);	
					}
				});
				break;
			default:
				break;
			}

			
		}
	};
	
	void initIronSource() {
		if (activity.isDebug()) {
			IntegrationHelper.validateIntegration(activity);
		}
		IronSource.setRewardedVideoListener(rewardedVideoListener);
		if (info.userId != null) {
			IronSource.setUserId(info.userId);
		}
		IronSource.init(activity, info.appKeyAndroid);
		// Takes the availability right after init; later changes arrive through
		// onRewardedVideoAvailabilityChanged.
		boolean available = IronSource.isRewardedVideoAvailable();
		rewardedVideoAvailable.setBoolean(available);
	}

	@Override
	public void destroy() {
		IronSource.removeRewardedVideoListener();
		activity.events.removeListener(activityListener);
		super.destroy();
	}

	@Override
	public boolean showRewardedVideo() {
		// Unlike the base class, this returns false and shows nothing when no video is available.
		// The outcome events then come from the SDK listener.
		boolean ok = IronSource.isRewardedVideoAvailable();
		if (ok) {
			IronSource.showRewardedVideo();
		}
		return ok;
	}
	
	
	/**
	 * Makes this class the implementation the context provides for IronSourceApi.
	 */
	public static void setup(IContext context) {
		context.registerBean(IronSourceApi.class, IronSourceAndroidApi.class);
	}

}
