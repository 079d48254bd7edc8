/*
 * Turns notifications from three sources into analytics records: view shows and named-button
 * clicks from the gdx view API, rewarded and interstitial ad events from the video ads API, and
 * game events from the zoo event manager. Each handler builds a ZooAnalyticsEvent with the
 * inherited createEvent, fills the fields that fit its case, and passes it to recordEvent.
 * Insufficient-resource events are the exception: onResourceInsufficient only stores the event,
 * and it is recorded later when a purchase view or insufficiency dialog closes or a SKU is bought.
 * If the adapter unbinds first, the stored event is reset instead. The viewPath array is scratch
 * space that only getActorPath uses, and it is emptied before each return.
 */
package com.cm.gfarm.analytics.v2;

import static com.cm.gfarm.analytics.v2.ZooAnalyticsEventType.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.analytics.currency.CurrencyManager;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.FragmentReward;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.SocialProfileInfo;
import com.cm.gfarm.api.zoo.model.aquarium.Aquarium;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptorProvider;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooError;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEvent;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.easter.lootbox.EasterLootbox;
import com.cm.gfarm.api.zoo.model.events.RegularEvents;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySection;
import com.cm.gfarm.api.zoo.model.events.festive.shop.FestiveEventArticle;
import com.cm.gfarm.api.zoo.model.events.pirate.cardgame.PirateCardGame;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zoo.model.fragments.Fragment;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.lootbox.LootboxReward;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.notifiations.ZooNotification;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.xmas.XmasArticle;
import com.cm.gfarm.api.zoo.model.xmas.XmasReward;
import com.cm.gfarm.billing.ZooBilling;
import com.cm.gfarm.missingresource.MissingFragmentsResources;
import com.cm.gfarm.socialization.Socialization;

import java.util.ArrayList;

import lorvario.common.api.ads.VideoAdsApi;
import lorvario.common.api.ads.VideoAdsEvent;
import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.time.model.SystemTime;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.GdxViewApiEvent;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Filter;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;

/**
 * The three injected APIs are both the sources of the bound event streams and the places where the
 * handlers read event details, such as the event view, click actor and ad placement.
 */
public class ZooAnalytics2EventGenerator extends ZooAnalytics2Adapter {
	
	/**
	 * Pending event created by onResourceInsufficient; it stays unrecorded until
	 * finalizeInsufficientResourcesEvent records it, or until onUnbind hands it back to the
	 * factory.
	 */
	ZooAnalyticsEvent insufficientResourcesEvent;
	
	@Autowired
	public VideoAdsApi videoAdsApi;

	@Autowired
	public CurrencyManager currencyManager;
	
	@Autowired
	public GdxViewApi gdxViewApi;
	
	/**
	 * Optional; when null, every shown view is reported as opened.
	 */
	public Filter<ModelAwareGdxView<?>> viewFilter;

	/**
	 * Reused between calls to avoid allocation; it holds views innermost-first while getActorPath
	 * walks up the actor tree.
	 */
	final Array<ModelAwareGdxView<?>> viewPath = LangHelper.array();
	
	@Override
	protected void onUnbind(ZooAnalytics2Manager model) {
		// An insufficiency that was never resolved is returned to the factory unrecorded, and the
		// reference is cleared so a later close or purchase cannot record a stale event.
		if (insufficientResourcesEvent != null) {
			model.factory.resetEvent(insufficientResourcesEvent);
			insufficientResourcesEvent = null;
		}
		super.onUnbind(model);
	}
	
	@BindMethodEvents({
		@Bind(".gdxViewApi.events")
	})
	public void onGdxViewApiEvent(PayloadEvent event) {
		GdxViewApiEvent eventType = event.getType();
		switch (eventType) {
		case Show: {
			ModelAwareGdxView<?> view = gdxViewApi.eventView;
			// Show events also fire with eventShow false, and only the true case counts as an
			// opened screen.
			if (!gdxViewApi.eventShow) {
				break;
			}
			Filter<ModelAwareGdxView<?>> f = viewFilter;
			if (f != null && !f.accept(view)) {
				break;
			}
			
			ZooAnalyticsEvent ev = createEvent(screenViewOpened);
			ev.objId = view.getSimpleName();
			recordEvent(ev);
			break;
		}
		case Click: {
			Actor clickActor = gdxViewApi.clickActor;
			String buttonName = clickActor.getName();
			// Actors without a name are not tracked, so unnamed widgets produce no click event.
			if (StringHelper.isEmpty(buttonName)) {
				return;
			}
			ModelAwareGdxView<?> view = gdxViewApi.findParentView(clickActor);
			// Clicks on actors that do not sit under any model-aware view are dropped.
			if (view == null) {
				break;
			}
			
			ZooAnalyticsEvent ev = createEvent(buttonClick);
			// For a button inside view B, which is nested in view A, the path is "/A/B".
			ev.clickPath = getActorPath(clickActor);
			ev.clickButton = buttonName;
			// The object id comes from the model of the nearest enclosing view, not from the
			// clicked actor.
			ev.objId = resolveObjId(view.getModel());
			
			if (log.isDebugEnabled()) {
				log.debug("clickPath: %s, clickButton:%s, objId:%s", ev.clickPath, ev.clickButton, ev.objId);
			}

			recordEvent(ev);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Precedence: a model that is itself an ObjDescriptor wins, then a descriptor supplied by an
	 * ObjDescriptorProvider, then an IdAware id. Text ids are stringified and enum ids give their
	 * name; any other id type, a provider returning null, or any other model yields null.
	 */
	String resolveObjId(Object model) {
		String objId = null;
		ObjDescriptor descr = null;
		if (model instanceof ObjDescriptor) {
			descr = (ObjDescriptor) model;
		} else if (model instanceof ObjDescriptorProvider) { 
			ObjDescriptorProvider p = (ObjDescriptorProvider) model;
			descr = p.findObjDescriptor();
		} else if (model instanceof IdAware) {
			Object id = ((IdAware)model).getId();
			if (id instanceof CharSequence) {
				objId = String.valueOf(id);
			} else if (id instanceof Enum) {
				objId = ((Enum<?>)id).name();
			}
		}
		if (descr != null) {
			objId = descr.getObjId();
		}
		return objId;
	}
	
	String getActorPath(Actor actor) {
		while (actor != null) {
			// Several actors can map to the same view, and addIfMissing keeps each view once, in
			// the order first met from the clicked actor upward.
			ModelAwareGdxView<?> view = gdxViewApi.findView(actor);
			if (view != null) {
				LangHelper.addIfMissing(view, viewPath);
			}
			actor = actor.getParent();
		}
		StringBuilder sb = StringHelper.clearSB();
		// Iterating backwards puts the outermost view first; if no view was found the result is an
		// empty string.
		for (int i = viewPath.size-1; i >= 0; i--) {
			ModelAwareGdxView<?> view = viewPath.get(i);
			sb.append('/');
			sb.append(view.getSimpleName());
		}
		// Emptied here so the next call starts with no leftover views.
		viewPath.clear();
		return sb.toString();
	}
	
	@BindMethodEvents({
		@Bind(".videoAdsApi.events")
	})
	public void onVideoAdsApiEvent(PayloadEvent event) {
		VideoAdsEvent eventType = event.getType();
		ZooAnalyticsEvent ev = null;
		switch (eventType) {
		case RewardedVideoAdClicked: {
			ev = createEvent(rewardedVideoClick);
			break;
		}
		// One close event splits into finished or aborted depending on whether the SDK marked the
		// view as rewarded.
		case RewarderVideoAdClosed: {
			if(videoAdsApi.rewarded)
				ev = createEvent(rewardedVideoViewFinished);
			else
				ev = createEvent(rewardedVideoViewAborted);
			break;
		}
		case RewarderVideoAdOpened: {
			ev = createEvent(rewardedVideoViewStarted);
			break;
		}
		case InterstitialClosed:{
			ev = createEvent(interstitialClose);
			break;
		}
		case InterstitialShown:{
			ev = createEvent(interstitialShown);
			break;
		}
		case InterstitialClicked:{
			ev = createEvent(interstitialClick);
			break;
		}
		}
		// Event types without a case leave ev null, so nothing is recorded for them; placement is
		// read from the API at the moment of the event.
		if (ev != null) {
			ev.placement = videoAdsApi.placement;
			recordEvent(ev);
		}
	}
	
	@BindMethodEvents({
		@Bind(".zoo.eventManager")
	})
	public void onZooEvent(PayloadEvent event) {
		ZooEventType eventType = event.getType();
		ZooAnalyticsEvent ev = null;
		// Most cases delegate and return; the break cases reach the end of the method with no
		// further work, so the two exits behave the same.
		switch (eventType) {
		case filmmakerClaimReward:
			onFilmmakerReward(event.<ProducerReward>getPayload());
			return;
		case labExperimentSpeedupMovie:{
			onLabExperimentSpeedupMovie(event.<Lab>getPayload());
			return;
		}
		case beautyThresholdFulfilledUpdate:
			onBeautyChange(event.<BeautyThreshold>getPayload());
			return;
		case tutorStepCompleted:
			recordEvent(tutorialStepCompleted);
			return;
		case playerLevelUpClaimed:
			recordEvent(levelChange);
			return;
		case statusClaimed:
			recordEvent(ZooAnalyticsEventType.statusChange);
			return;
		case xmasStageClaimReward:
		// All three festive stage-claim event types share one handler, which reads the stage
		// reward from the festive event payload.
		case easterStageClaimReward:
		case festiveEventStageClaimReward:
			onEventStageCompleted(this.<AbstractFestiveZooEvent>getPayload(event));
			return;
		case subscriptionDailyRewardClaimed:
			recordEvent(subscriptionsDailyBonusClaimed);
			return;
		case videoOfferReacted:
			ZooVideoPlacement ad = event.<ZooVideoPlacement>getPayload();
			// Availability is logged only when the placement currently has video enabled; the
			// placement is reported by its enum name.
			if(ad.videoAdEnabled.getBoolean()){
				ev = createEvent(rewardedVideoAvaliable);
				ev.placement = ad.getType().name();
				recordEvent(ev);
			}
			return;
		case islandVisit:
		case islandLeave: {
			// One branch serves both island events; the island id is taken from the zoo's current
			// state, not from the payload.
			boolean leave = ZooEventType.islandLeave == eventType;
			String islandId = zoo.getIslandId();
			ev = createEvent(leave ? islandLeave : islandVisit);
			ev.objId = islandId;
			recordEvent(ev);
			return;
		}
		case islandQuestActivated:
		case islandQuestFinished:{
			IslandQuest quest = this.<IslandQuest>getPayload(event);
			boolean finished = ZooEventType.islandQuestFinished == eventType;
			ev = createEvent(finished ? questFinished : questStarted);
			ev.objId = quest.getId();
			recordEvent(ev);
			return;
		}
		case offerActivated:{
			Offer offer = this.<Offer>getPayload(event);
			recordEventWithObjId(offerAvailable, offer.getId());
			return;
		}
		case offerShow:{
			Offer offer = this.<Offer>getPayload(event);
			recordEventWithObjId(offerShown, offer.getId());
			return;
		}
		case easterTableCompleted:
			onDecorationCompleted(this.<String>getPayload(event));
			return;

		case offerwallsShown:
			recordEvent(offerwallStarted);
			return;
		case socialFacebookFriendsFetched:
			onSocialFacebookFriendsFetched(this.<Socialization>getPayload(event));
			return;
		case playerSocialLogout:
			onPlayerSocialLogout(this.<SocialProfileInfo>getPayload(event));
			return;
		case playerSocialLogin:
			onPlayerSocialLogin(this.<SocialProfileInfo>getPayload(event));
			return;
		case resourceExpense: {
			onExpense(this.<Expense>getPayload(event));
			return;
		}
		case resourceIncome:
		case objIncome:
			onIncome(this.<Income>getPayload(event));
			return;
		case fragmentsAdded:
			onFragmentsAddedEvent(this.<Fragment>getPayload(event));
			return;
		case skuPurchase: {
			Sku sku = this.<Sku>getPayload(event);
			onSkuPurchase(sku);
			return;
		}
		case resourceInsufficient:
			onResourceInsufficient(this.<Resource>getPayload(event));
			return;
		case purchaseViewClose:
		case insufficientResourcesDialogClose:
			// The closing view's simple name becomes the pending event's objId, and no SKU is
			// attached because nothing was bought.
			finalizeInsufficientResourcesEvent(event.<ModelAwareGdxView<?>>getPayload(), null);
			break;
		case initialLoadingDone:
			String startNotificationId = player.platformApi.startNotificationId;
			ArrayList<ZooNotification> registeredQueue = zoo.notifications.registeredQueue;
			
			if (log.isDebugEnabled()) {
				log.debug("initialLoadingDone registeredQueue size " + registeredQueue.size());
			}
			
			// on desktop a random queued notification is treated as the tapped one
			if (GdxHelper.isDesktop() && registeredQueue.isEmpty() == false) {
				startNotificationId = LangHelper.randomValue(registeredQueue).notificationInfo.id;
				// Written back so the platform state agrees with the tap recorded below.
				player.platformApi.startNotificationId = startNotificationId;
			}

			for (ZooNotification notification : registeredQueue) {
				if (log.isDebugEnabled()) {
					log.debug("initialLoadingDone isTimeBeforeNow " + notification.isTimeBeforeNow() + " tillPhoneNotificationTime " +
						notification.tillPhoneNotificationTime + " SystemTime" + SystemTime.systime());
				}
				// Every queued notification whose time has passed and that has info counts as
				// sent; the tap is recorded afterwards, and only for a non-empty start id.
				if (notification.isTimeBeforeNow() && notification.notificationInfo != null) {
					recordEventWithObjId(notificationSend, notification.notificationInfo.id);
				}
			}
			if (StringHelper.isEmpty(startNotificationId) == false) {
				recordEventWithObjId(notificationTap, startNotificationId);
			}
			break;
		case error:
			ZooError error = event.<ZooError>getPayload();
			ev = createEvent(ZooAnalyticsEventType.error);
			ev.objId = error.type.name();
			ev.errorExtra = error.extra;
			// The throwable stored in the error is rendered to text so the stack survives in the
			// analytics record.
			ev.errorStack = StringHelper.stackTrace(error.error);
			recordEvent(ev);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shorthand for the common case where only objId needs filling; it also logs the event type
	 * and id at debug level.
	 */
	void recordEventWithObjId(ZooAnalyticsEventType eventType, String objId){
		log.debugMethod("event", eventType, "objId", objId);
		ZooAnalyticsEvent ev = createEvent(eventType);
		ev.objId = objId;
		recordEvent(ev);
	}
	
	void onSocialFacebookFriendsFetched(Socialization socialization) {
		ZooAnalyticsEvent ev;
		ev = createEvent(facebookFriendsReceived);
		// amount is the number of fetched friends.
		ev.amount = (long) socialization.facebookFriends.size();
		recordEvent(ev);
	}
	
	void onFragmentsAddedEvent(Fragment fragment) {
		ZooAnalyticsEvent ev;
		ev = createEvent(fragmentsUpdate);
		ev.amount = (long) fragment.added;
		// The fragment amount already includes the addition, so the earlier count is rebuilt by
		// subtraction: amount 12 with added 5 gives amountBefore 7.
		ev.amountBefore = (long) fragment.amount.getInt() - fragment.added;
		ev.incomeType = fragment.updateReason;
		ev.resolve(fragment.speciesInfo);
		recordEvent(ev);
	}
	
	void onEventStageCompleted(AbstractFestiveZooEvent event) {
		ZooAnalyticsEvent ev = createEvent(eventStageCompleted);
		BaseReward reward = event.getStageReward();
		// The reward's object info is always resolved; resource type and amount are added only for
		// resource rewards.
		ev.resolve(reward.getObjInfo());
		if (reward.isResourceType()) {
			ev.resourceType = reward.resource.resourceType;
			ev.amount = (long) reward.resource.amount.get();
		}
		recordEvent(ev);
	}
	
	void onDecorationCompleted(String objId){
		ZooAnalyticsEvent ev;
		ev = createEvent(decorationCompleted);
		ev.objId = objId;
		recordEvent(ev);
	}
	
	void onLabExperimentSpeedupMovie(Lab lab){
		ZooAnalyticsEvent ev = createEvent(labExperimentSpeedupMovie);
		// The experiment child is read from zoo.lab rather than from the Lab payload passed in.
		ev.resolve(zoo.lab.experimentResultValue.child);
		recordEvent(ev);
	}
	
	void onPlayerSocialLogout(SocialProfileInfo socialProfileInfo) {
		ZooAnalyticsEvent ev = createEvent(socialLogout);
		ev.socialNetwork = socialProfileInfo.network.name();
		recordEvent(ev);
	}
	
	void onPlayerSocialLogin(SocialProfileInfo socialProfileInfo) {
		ZooAnalyticsEvent ev = createEvent(socialLogin);
		ev.socialNetwork = socialProfileInfo.network.name();
		recordEvent(ev);
	}
	
	void onFilmmakerReward(ProducerReward reward){
		String rewardType;
		ObjInfo theObjInfo = null;
		int theAmount;
		// Reward kinds are checked in order: a task means a speedup measured in seconds left, info
		// alone means a decoration measured in beauty points, and a fragment means species
		// fragments. Anything else is treated as a plain resource.
		if(reward.task != null){
			theObjInfo = reward.info;
			// The remaining time is cast to int before being widened back to the long amount
			// field.
			theAmount = (int)reward.task.getTimeLeftSec();
			rewardType = "speedup";
						
		}else if(reward.info != null){
			theObjInfo = reward.info;
			theAmount = reward.info.beautyPoints;
			rewardType = "decoration";
			
		}else if(reward.fragment != null){
			FragmentReward fragmentReward = reward.fragment;
			theObjInfo = fragmentReward.species;
			theAmount = fragmentReward.amount;
			rewardType = "fragment";
			
		}else{
			// No ObjInfo is set in this branch, so resolve receives null.
			rewardType = reward.resource.getType().name();
			theAmount = (int)reward.resource.getAmount();
		}
		
		ZooAnalyticsEvent ev = createEvent(filmmakerRewardClaim);
		ev.filmMakerChosenReward = rewardType;
		ev.amount = (long) theAmount;
		ev.resolve(theObjInfo);
		recordEvent(ev);
	}
	
	void onResourceInsufficient(Resource insufficientResource) {
		ZooAnalyticsEvent ev = createEvent(insufficientResources);
		ev.resourceType = insufficientResource.getType();
		ev.amount = insufficientResource.getAmount();
		// Stored rather than recorded; finalizeInsufficientResourcesEvent later adds the closing
		// view or the purchased SKU before recording.
		insufficientResourcesEvent = ev;
	}
	
	void onBeautyChange(BeautyThreshold beautyThreshold) {
		// Updates for thresholds that are not fulfilled are ignored.
		if (beautyThreshold.fulfilled.getBoolean()) {
			ZooAnalyticsEvent ev = createEvent(beautyPointsChange);
			// The threshold index is zero-based, and analytics uses a one-based index: index 0 is
			// reported as 1.
			ev.beautyIndex = beautyThreshold.getIndex() + 1;
			ev.beautyThreshold = beautyThreshold.info.threshold;
			recordEvent(ev);
		}
	}

	void onSkuPurchase(Sku sku) {
		String skuId = sku.getId();
		// A purchase closes any pending insufficiency and stamps it with the bought SKU id. This
		// happens before the bound check, so it runs even when the purchase event itself is
		// skipped.
		finalizeInsufficientResourcesEvent(null, skuId);
		if (isBound() && model.isBound()) {
			ZooAnalyticsEvent ev = createEvent(skuPurchase);
			// The raw SKU id is passed through ZooBilling.reverseReplaceRemovedSku before being
			// reported.
			ev.purchasedSku = ZooBilling.reverseReplaceRemovedSku(skuId);
			ev.orderId = sku.purchaseTransaction.getOrderId();
			PurchaseHandler purchaseHandler = sku.purchaseHandler;
			{
				// The handler's id becomes objId only when the handler is IdAware and its id is
				// text.
				if (purchaseHandler instanceof IdAware) {
					Object purchId = ((IdAware) purchaseHandler).getId();
					if (purchId instanceof CharSequence) {
						ev.objId = String.valueOf(purchId);
					}
				}
			}
			// Any failure while reading price data is logged, and the event is still recorded with
			// whatever fields were set before the failure.
			try {
				SkuInfo skuInfo = sku.info;
				String localCurrencyCode = ev.skuCurrency = skuInfo.priceCurrencyCode;
				float price = ev.skuPrice = skuInfo.price;
				// convert the local price to USD using the loaded currency rates
				if (!currencyManager.loaded) {
					// Rates are fetched on demand, and USD becomes the base after loading. If the
					// load fails it is only logged, and getRate is still attempted.
					try {
						currencyManager.loadHttp();
						currencyManager.setBase("USD");
					} catch (Exception e) {
						log.error(e, "currencyManager.loadHttp() failed");
					}
				}
				float rate = currencyManager.getRate(localCurrencyCode);
				if (!Float.isNaN(rate)) {
					// With USD as base, the rate is local units per dollar: a price of 150 at rate
					// 75 gives priceUsd 2. A NaN rate leaves priceUsd unset.
					ev.priceUsd = price / rate;
				}
			} catch (Exception e) {
				log.error("Failed to retrieve sku for %s", skuId);
			}
			recordEvent(ev);
			
			// The flush is deferred through the zoo's runNextTime instead of being run inline.
			model.getModel().zoo.runNextTime(new Runnable() {
				@Override
				public void run() {
					model.flusher.flushChecked();
				}
			});
		}
	}

	void finalizeInsufficientResourcesEvent(ModelAwareGdxView<?> view, String purchasedSku) {
		ZooAnalyticsEvent ev = insufficientResourcesEvent;
		// Does nothing when no insufficiency is pending, so repeated closes or purchases record it
		// at most once.
		if (ev != null) {
			if (view != null) {
				ev.objId = view.getSimpleName();
			}
			// On a close this is null; on a purchase it is the SKU id.
			ev.purchasedSku = purchasedSku;
			recordEvent(insufficientResourcesEvent);
			// Cleared after recording so the same event is neither recorded twice nor reset on
			// unbind.
			insufficientResourcesEvent = null;
		}
	}
	
	void onIncome(Income income) {
		// Common fields are copied from the Income first; the switch then adds identifying data
		// taken from a payload whose class must match the income type, or the cast throws.
		ZooAnalyticsEvent ev = createEvent(ZooAnalyticsEventType.income);
		ev.resourceType = income.resourceType;
		ev.amount = income.amount;
		ev.amountBefore = income.amountBefore;
		ObjInfo objInfo = income.objInfo;
		if (objInfo != null) {
			// Income object id and type are filled only when the income carries an ObjInfo.
			ev.incomeObjId = objInfo.id;
			ev.incomeObjType = objInfo.getObjType().name();
		}
		ev.incomeType = income.incomeType;
		switch (ev.incomeType) {
		case buildingSell:
			ev.resolve(((BuildingSelection)income.getPayload()).building.info);
			break;
		case roadSell:
			ev.resolve(((Roads)income.getPayload()).sellRoadCell.getRoadType());
			break;
		case skuPurchase:
			ev.objId = ((Sku)income.getPayload()).getId();
			break;
		case offerPurchase:
			ev.objId = ((Offer)income.getPayload()).id;
			break;
		case profit:
			ev.resolve(((Profit)income.getPayload()).building);
			break;
		case labExperimentResultSell:{
			Lab lab = (Lab) income.getPayload();
			LibrarySpecies result = lab.experimentResultValue.result.get();
			// The experiment result can be absent, and then no object is resolved.
			if(result != null){
				ev.resolve(result.info); 
			}
			break;
		}
		case lootbox:
			LootboxReward lootboxReward = income.getPayload();
			ev.objId = lootboxReward.lootbox.lootBoxInfo.id;
			break;
		case blackFridayOffer:
			ev.objId = ((BlackFridaySection) income.getPayload()).offerInfo.id;
			break;
		case curiositySlot:
			CuriositySlot slot = (CuriositySlot) income.getPayload();
			ev.curiositySlotType = slot.getType();
			// The slot's current object is resolved along with the slot type.
			ev.resolve(slot.obj.get());
			break;
		default:
			break;
		}
		// Recorded for every income type, including those the switch does not handle.
		recordEvent(ev);
	}
	
	void onExpense(Expense expense) {
		// Expense records carry paid and free parts plus the expense index alongside the common
		// amounts. Cases not listed in the switch keep only these common fields.
		ZooAnalyticsEvent ev = createEvent(ZooAnalyticsEventType.expense);
		ev.resourceType = expense.resourceType;
		ev.amount = expense.amount;
		ev.amountBefore = expense.amountBefore;
		ev.amountPaid = expense.paidAmount;
		ev.amountFree = expense.getFreeAmount();
		ev.expenseIndexAfterPurchase = expense.expenseIndex;
		ev.expenseType = expense.expenseType;

		switch(ev.expenseType){
			case mallBuy:
				MallRequirement rq = (MallRequirement)expense.getPayload();
				ev.resolve(rq.mallInfo);
				break;
			case shopArticleBuy:{
				ShopArticle shopArticle = (ShopArticle)expense.getPayload();
				ObjInfo objInfo = shopArticle.info;
				ev.resolve(objInfo);
				// Habitat purchases also get a purchase count.
				if(objInfo.getObjType() == ObjType.BUILDING){
					BuildingInfo buildingInfo = (BuildingInfo) objInfo;
					if(buildingInfo.type == BuildingType.HABITAT){
						// The habitat being bought is counted as the next one: 3 existing habitats
						// gives purchaseCount 4.
						ev.purchaseCount = zoo.habitats.getHabitatCount() + 1;
					}
				}
				break;
			}
			case fragmentsPurchase:
				MissingFragmentsResources mfr = (MissingFragmentsResources)expense.getPayload();
				ev.resolve(mfr.species);
				break;
			case speciesBabySpeedup:
			case speciesBabyAction:{
				BabySpecies babySpecies = (BabySpecies)expense.getPayload();
				// Both baby-species expense types report only the baby's current state.
				ev.speciesBabyState = babySpecies.state.get();
				break;
			}
			case buildingUpgrade:
				Building building = (Building) expense.getPayload();
				ev.resolve(building);
				break;
			case obstacleRemove:
				Obstacle obstacle = (Obstacle) expense.getPayload();
				ev.resolve(obstacle.info);
				break;
			case plantSeed:
				BuildingInfo buildingToPlant = (BuildingInfo) expense.getPayload();
				ev.objId = buildingToPlant.getId();
				break;
			case labExperimentSpeedup:
				Lab lab = (Lab) expense.getPayload();
				ev.resolve(lab.experimentResultValue.child);
				break;
			case eventStageSpeedup:
				RegularEvents event = (RegularEvents) expense.getPayload();
				ev.objId = event.getCurrentStageId();
				break;
			case aquariumCellBuy:
				Aquarium aquarium = (Aquarium) expense.getPayload();
				// Taken as the aquarium reports it, with no adjustment.
				ev.purchaseCount = aquarium.getPurchasedCount();
				break;
			case sectorBuy:
				Sector sector = (Sector) expense.getPayload();
				// Counted from the sector's sectors collection, with no offset applied.
				ev.purchaseCount = sector.sectors.getNumBoughtSectors();

				break;
			case easterLootboxBuy:
			case easterLootboxBuy2:
				EasterLootbox easterLootbox = (EasterLootbox) expense.getPayload();
				Lootbox box = easterLootbox.getModel();
				ev.objId = box.lootBoxInfo.id;
				break;
			case pirateBuyNewShot:
			case piratePurchaseExtraPick:
				PirateCardGame pirate = (PirateCardGame) expense.getPayload();
				// Each earlier pirate reward field is filled only when the game still holds that
				// value.
				if (pirate.prevClaimedRewardType != null) {
					ev.piratePreviousReward = pirate.prevClaimedRewardType.name();
					ev.piratePreviousRewardAmount = pirate.prevClaimedRewardAmount;
				}
				if (pirate.prevClaimedAmaizingFragment != null) {
					ev.piratePreviousRewardFragmentType = pirate.prevClaimedAmaizingFragment.id;
				}
				break;
			case roadsBuy:
				Roads roadProvider = (Roads) expense.getPayload();
				ev.resolve(roadProvider.selectedRoadType.get());
				break;
			case beaverOfferAccept:
				BeaverOffer beaverOffer = (BeaverOffer)expense.getPayload();
				ev.resolve(beaverOffer.decoration);
				break;
			case festiveEventShop: {
				FestiveEventArticle festiveEventArticle = (FestiveEventArticle) expense.getPayload();
				BaseReward reward = festiveEventArticle.reward;
				// All reward candidates are handed to resolve together; the festive variant also
				// passes the road type, which the xmas variant below does not.
				ev.resolve(reward.avatar, reward.decoration, reward.species, reward.roadTypeInfo);
				break;
			}
			case curiositySlotsUpdate:
				Curiosity curiosity = (Curiosity) expense.getPayload();
				// Counts the update being paid for now: 2 earlier paid updates give purchaseCount
				// 3.
				ev.purchaseCount = curiosity.paidUpdateCount + 1;
				break;
			case curiositySlotBuy:
				CuriositySlot curiositySlot = (CuriositySlot) expense.getPayload();
				ev.curiositySlotType = curiositySlot.getType();
				ev.resolve(curiositySlot.obj.get());
				break;
			case xmasShop:
				XmasArticle xmasArticle = (XmasArticle) expense.getPayload();
				XmasReward xmasReward = xmasArticle.reward;
				ev.resolve(xmasReward.avatar, xmasReward.decoration, xmasReward.species);
				break;
			
		}
		
		// Recorded for every expense type, whether or not the switch added extra detail.
		recordEvent(ev);
		
	}
	
}
