/*
 * Builds and records analytics events. createEvent takes an event from a pool and fills its common
 * fields from the local zoo snapshot, player billing, platform info and preferences. recordEvent
 * hands the event to an async task that adds device identifiers, writes it through the manager's
 * store and then returns it to the pool. Because of that final step, a caller must not touch an
 * event after passing it to recordEvent.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.player.model.ZooSnapshot;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.billing.Purchase;
import com.cm.gfarm.billing.ZooBilling;

import java.sql.Timestamp;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGamePreferences;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;

public class ZooAnalytics2EventFactory extends ZooAnalytics2Adapter {

	@Preferences
	public ZooDebugSettings debugSettings;

	@Autowired
	public Pool<ZooAnalyticsEvent> eventPool;
	
	@Preferences
	public GdxContextGamePreferences gamePrefs;
	
	@Autowired
	public PlatformApi platformApi;

	@Autowired
	public ZooApi zooApi;

	@Override
	ZooAnalyticsEvent createEvent(ZooAnalyticsEventType type) {
		// Pooled events are reused objects; resetEvent clears them before they go back to the
		// pool.
		ZooAnalyticsEvent event = eventPool.get();
		if (log.isDebugEnabled()) {
			log.debugMethod("type", type, "hash", event.hashCode());
		}
		event.type = type;
		resolveBase(event);
		return event;
	}

	void resolveBase(ZooAnalyticsEventBase e) {
		// Fills the fields shared by every event type at the moment of creation.
		e.created.setTime(systime());

		e.sessionCounter = prefs.sessionIndex;
		e.lowQuality = player.prefs.forceLowProfile;
		e.playerId = player.getNick();
		if (e.playerId == null) {
			// The text "playerId":"%s" is what the flusher searches for in stored lines, so an
			// event recorded before a nick exists gets the nick inserted at upload time.
			e.playerId = "%s";
		}
		if (GdxContextGame.instance != null) {
			e.debug = GdxContextGame.instance.isDebug();
		}
		// The stored counter is read and then advanced: a stored 41 gives this event 41 and leaves
		// 42, and prefs are saved on every event.
		e.sequenceNumber = prefs.eventSequenceNumber++;

		prefs.save();

		// Level, resources, event stages and the other game state all come from this one local
		// snapshot.
		ZooSnapshot zooSnapshot = player.getLocalZooSnapshot();

		e.firstSessionDate.setTime(zooSnapshot.firstRunTime);
		e.level = zooSnapshot.level;
		e.status = zooSnapshot.status;
		e.tutorialStep = zooSnapshot.tutorialStep;

		Resources res = zooSnapshot.resources;
		e.money = res.getAmount(ResourceType.MONEY);
		e.token = res.getAmount(ResourceType.TOKEN);
		e.pearls = res.getAmount(ResourceType.PEARL);
		e.ruby = res.getAmount(ResourceType.RUBIES);
		e.pirateCoins = res.getAmount(ResourceType.PIRATE_COIN);
		e.zooEgg = res.getAmount(ResourceType.ZOO_EGG);
		e.energy = res.getAmount(ResourceType.ENERGY);
		e.wood = res.getAmount(ResourceType.WOOD);
		e.plank = res.getAmount(ResourceType.PLANK);
		e.foliage = res.getAmount(ResourceType.FOLIAGE);
		e.liana = res.getAmount(ResourceType.LIANA);
		e.stone = res.getAmount(ResourceType.STONE);
		e.clay = res.getAmount(ResourceType.CLAY);
		e.seed = res.getAmount(ResourceType.SEED);
		e.magicDust = res.getAmount(ResourceType.MAGIC_DUST);
		e.rope = res.getAmount(ResourceType.ROPE);
		e.bucket = res.getAmount(ResourceType.BUCKET);
		e.drug = res.getAmount(ResourceType.DRUG);
		e.waterFlask = res.getAmount(ResourceType.WATERFLASK);
		e.waterBucket = res.getAmount(ResourceType.WATERBUCKET);
		e.clinicPot = res.getAmount(ResourceType.CLINICPOT);
		e.polish = res.getAmount(ResourceType.POLISH);
		e.sign = res.getAmount(ResourceType.SIGN);
		e.figure = res.getAmount(ResourceType.FIGURE);

		e.bp = zooSnapshot.bp;
		e.xp = zooSnapshot.xpToNextLevel;

		e.regularEventId = zooSnapshot.regularEventId;
		e.regularEventStage = zooSnapshot.regularEventStage;
		e.festiveEventId = zooSnapshot.festiveEventId;
		e.festiveEventStage = zooSnapshot.festiveEventStage;

		e.pirateChapterCompleted = zooSnapshot.pirateChapterCompleted;

		e.platform = ZooPlatform.current;
		PlatformInfo pi = platformApi.getPlatformInfo();
		e.deviceModel = pi.deviceModel;
		e.deviceOs = pi.deviceSoftware;
		e.versionCode = pi.appVersionName;

		ZooBilling billing = player.billing;
		e.paymentsCount = billing.getPaymentCount();
		e.paymentsSum = billing.getPaymentSumUSD();

		Purchase purchase = billing.getLastPurchase();
		// With no purchase, lastPaymentDate keeps whatever value the pooled event had after its
		// reset.
		if (purchase != null) {
			e.lastPaymentDate = new Timestamp(purchase.timePurchased);
		}
		
		e.appsflyerId = player.appsFlyerAdapter.appsFlyerEventApi.getAppsFlyerId();
		e.language = localApi.getLanguage().get();

		// The result is "false" without a subscription id, "true_free" for a trial and "true_paid"
		// otherwise.
		e.subscription = "false";
		if (zooSnapshot.subscriptionId != null) {
			e.subscription = zooSnapshot.subscriptionTrial? "true_free" : "true_paid";
		}
	}

	@Override
	void recordEvent(final ZooAnalyticsEvent event) {
		if (log.isDebugEnabled()) {
			log.debugMethod("type", event.type, "hash", event.hashCode());
		}
		if (event.resourceType == ResourceType.PEARL) {
			if (event.incomeType != IncomeType.levelUp) {
				if (event.incomeType != IncomeType.debug) {
				}
			}
		}
		// Identifier lookups and the store write run off the calling thread. Each step has its own
		// try block, so a failing lookup does not stop the write.
		Runnable storeTask = new Runnable() {
			@Override
			public void run() {
				try {
					event.idfv = platformApi.getIdentifierForVendor();
					event.idfa = platformApi.getAdvertisingId();
					// advertisingId carries the same value as idfa.
					event.advertisingId = event.idfa;
				}
				catch (Exception e) {
					log.error(e, "platformApi.getAdvertisingId() failed");
				}
				try {
					event.deviceId = zooApi.getAdvertisingId();
				}
				catch (Exception e) {
					log.error(e, "zooApi.getAdvertisingId() failed");
				}
				try {
					model.store.recordEvent(event, debugSettings.traceAnalytics);
				}
				catch (Exception e) {
					log.error(e, "recordEvent() failed for %s", event);
				}
				finally {
					// The event is returned to the pool whether or not storing succeeded.
					resetEvent(event);
				}
			}
		};

		// The calling thread returns at once; the event fields set above are read later on the
		// async thread.
		GdxContextGame.instance.execAsync(storeTask);
	}

	public void resetEvent(ZooAnalyticsEvent e) {
		if (log.isDebugEnabled()) {
			log.debugMethod("type", e.type, "hash", e.hashCode());
		}
		// The event is reset before it goes back into the pool, so the next createEvent never sees
		// old values.
		e.reset();
		eventPool.put(e);
	}

}
