/*
 * Owns all subscription tiers of a zoo and builds them from info sets on bind. It keeps their
 * state in step with the billing store on desktop or the game server elsewhere. update() clears
 * every tier's transaction, queries the source, marks the matching tier as rewardSubscription and
 * derives status. While subscribed, a daily rewardTask sets rewardClaimable, and claimReward
 * consumes that tier's rewards. A trial-suggest timer starts once the level lock opens, and
 * rewardTask pauses and resumes with server time sync.
 */
package com.cm.gfarm.api.zoo.model.subscriptions2;

import com.badlogic.gdx.pay.Transaction;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockInfo;
import com.cm.gfarm.api.zoo.model.unlocks.UnlockType;
import com.cm.gfarm.net.ZooNetCallback;
import com.cm.gfarm.net.ZooTimeAdapter;
import com.cm.gfarm.thrift.api.Subscription;

import java.util.Calendar;
import java.util.List;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.billing.SkuPurchaseParams;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Subscriptions2 extends ZooAdapter {

	@Autowired
	public BillingApi billingApi;
	
	@Autowired
	public ZooTimeAdapter timeAdapter;
	
	/**
	 * Keyed by subscription id; order follows subscriptionInfoSet as added in onBind, so index 0
	 * is the trial tier and the last entry is the max tier.
	 */
	public RegistryMap<Subscription2, String> subscriptions = LangHelper.registryMap();
	
	@Info
	public Subscriptions2Info info;

	@Info("subscriptions2")
	public InfoSet<Subscription2Info> subscriptionInfoSet;
	
	@Info("subscriptions2Rewards")
	public InfoSet<Subscription2RewardInfo> subscriptionRewardInfoSet;
	
	@Autowired
	@Bind
	public LevelLock lock;

	/**
	 * Fires when a reward period elapses: marks the reward claimable and saves so the flag
	 * survives a restart.
	 */
	public SystemTimeTaskWrapper rewardTask = new SystemTimeTaskWrapper() {
		@Override
		public void exec() {
			rewardClaimable.setTrue();
			Subscriptions2.this.save();
		}
	};
	
	/**
	 * Tier matched by the last update. Updates never clear it; only claimReward and clear do, so a
	 * pending claim outlives a lapsed transaction.
	 */
	public final Holder<Subscription2> rewardSubscription = LangHelper.holder();
	
	public final MBooleanHolder rewardClaimable = LangHelper.booleanHolder();
	
	public final MBooleanHolder rewardClaimInProgress = LangHelper.booleanHolder();

	public final Holder<SubscriptionsStatus> status = LangHelper.holder(SubscriptionsStatus.trialAvailable);

	/**
	 * True while an update query is outstanding; non-shop updates are dropped while it is set.
	 */
	public final MBooleanHolder updating = new MBooleanHolder();

	/**
	 * Set on the first purchase; afterwards status falls back to noSubscription instead of
	 * trialAvailable and trial suggestions stop.
	 */
	public boolean trialUsed;
	
	public MBooleanHolder getTimeSynchronized() {
		return zoo.player.zooTimeAdapter.timeSynchronized;
	}
	
	@Override
	public void init() {
		super.init();
		// Both timers get the adapter's system-time manager factory here, before start or load can
		// schedule them.
		rewardTask.managerFactory = trialSuggestTask.managerFactory = systemTimeTaskManagerFactory;
	}
	
	/**
	 * Supplies upgrade params for a purchase: the first tier holding a transaction is the one
	 * replaced, using the configured proration mode; null when no tier is active.
	 */
	final Callable.CR<SkuPurchaseParams> skuPurchaseParamsResolver = new Callable.CR<SkuPurchaseParams>() {
		@Override
		public SkuPurchaseParams call() {
			for (Subscription2 sub : subscriptions) {
				if (sub.transaction.isNotNull()) {
					SkuPurchaseParams skuPurchaseParams = new SkuPurchaseParams();
					skuPurchaseParams.from = sub.transaction.get();
					skuPurchaseParams.prorationMode = info.prorationMode;
					return skuPurchaseParams;
				}
			}
			return null;
		}
	};
	
	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);
		
		UnlockInfo unlockInfo = zoo.unlocks.unlocks.getById(UnlockType.subscriptions_unlock.name());
		lock.unlockLevel = unlockInfo.customFloatLevel;
		
		// Tiers are built only once; a later bind keeps the existing beans.
		if(subscriptions.isEmpty()){
			for (Subscription2Info subscriptionInfo : subscriptionInfoSet) {
				Subscription2 bean = context.getBean(Subscription2.class);
				bean.subs = this;
				bean.info = subscriptionInfo;
				// The bean is its own purchase handler, so a completed purchase reaches onPurchase
				// through Subscription2.onPurchase.
				bean.sku.configure(subscriptionInfo.skuId, bean, zoo.executor);
				bean.sku.skuPurchaseParamsResolver = skuPurchaseParamsResolver;
				
				// Rewards attach by matching each row's subscription field to this tier's id; rows
				// naming other ids are skipped.
				for (Subscription2RewardInfo subRewardInfo : subscriptionRewardInfoSet) {
					if(subRewardInfo.subscription.equals(subscriptionInfo.id)){
						BaseReward baseReward = new BaseReward(subRewardInfo, zoo);
						bean.rewards.add(baseReward);
					}
				}
				subscriptions.add(bean);
			}
		}
	}
	
	@Override
	public void start() {
		super.start();
		update();
		lock.locked.addListener(lockListener, true);
		timeAdapter.timeSynchronized.addListener(timeSynchronizedListener, true);
		
	}

	@Override
	public void clear() {
		rewardTask.cancel();
		rewardSubscription.setNull();
		trialUsed = false;
		status.reset();
		trialSuggestTask.cancel();
		lock.locked.removeListenerSafe(lockListener);
		timeAdapter.timeSynchronized.removeListenerSafe(timeSynchronizedListener);
		super.clear();
	}

	@Override
	public void save(DataIO io) {
		// Field order must match load; trialSuggestTask comes last and is read back only for data
		// version 1 or later.
		rewardTask.saveWithDuration(io);
		io.writeIdHash(rewardSubscription.get());
		io.writeHolder(rewardClaimable);
		io.writeBoolean(trialUsed);
		trialSuggestTask.saveWithDuration(io);
	}

	@Override
	public void load(DataIO io) {
		rewardTask.loadWithDuration(io);
		Subscription2Info subscriptionInfo = io.readIdHash(subscriptionInfoSet);
		// The reward tier is stored as an id hash of its info and resolved back to the live bean;
		// an unknown hash gives null.
		rewardSubscription.set(subscriptionInfo == null ? null : subscriptions.getByKey(subscriptionInfo.id));
		io.readHolder(rewardClaimable);
		trialUsed = io.readBoolean();
		if(version >= 1){
			trialSuggestTask.loadWithDuration(io);
		}
	}

	/**
	 * Updates subscriptions state and status from billing (desktop) or server.
	 */
	public void update(boolean isFromShop, Runnable onSuccess){
		// Shop-initiated updates skip the in-progress guard and query again even if one is
		// running.
		if(!isFromShop){
			if (updating.getBoolean()) {
				return;
			}
		}
		updating.setTrue();
		
		// Cleared before querying, so any tier the source does not report ends up inactive.
		for (Subscription2 sub : subscriptions) {
			sub.transaction.setNull();
		}
		
		final Callable.CP2<Transaction, Boolean> callback = new Callable.CP2<Transaction, Boolean>() {
			public void call(Transaction transaction, Boolean isTrial) {
				try {
					if (transaction != null) {
						for (Subscription2 sub : subscriptions) {
							// Each tier whose sku id equals the transaction identifier becomes the
							// reward tier; the previous reward tier's transaction is cleared
							// first.
							if (transaction.getIdentifier().equals(sub.info.skuId)) {
								// clear transaction of previous reward subscription
								Subscription2 prevRewardSubscription = rewardSubscription.get();
								if (prevRewardSubscription != null) {
									prevRewardSubscription.transaction.set(null);
								}
								sub.trial = isTrial;
								sub.transaction.set(transaction);
								rewardSubscription.set(sub);
							}
						}
					}

					// Example: trialUsed true and no reward tier gives noSubscription; a reward
					// tier that is active, claimable, or has a pending or paused timer gives
					// activeSubscription.
					SubscriptionsStatus newStatus = trialUsed ? SubscriptionsStatus.noSubscription : SubscriptionsStatus.trialAvailable;
					Subscription2 rewardSubs = rewardSubscription.get();
					if(rewardSubs != null && (rewardSubs.isActive()
						|| rewardClaimable.getBoolean()
						|| rewardTask.isPendingOrPaused())){
						newStatus = SubscriptionsStatus.activeSubscription;
						// Scheduled only when nothing is claimable and no timer is pending or
						// paused, so repeated updates don't restart a running period.
						if (!rewardClaimable.getBoolean() && !rewardTask.isPending() && !rewardTask.isPaused()) {
							Calendar nowNextDayCal = getResetCalendar();
							// one day in millis
							rewardTask.schedule(86400000L, nowNextDayCal.getTimeInMillis());
							save();
						}
					}
					status.set(newStatus);
				}
				finally {
					// In finally so that updating is released and onSuccess still runs if deriving
					// status throws.
					updating.setFalse();
					if(onSuccess != null){
						onSuccess.run();
					}
				}
			}
		};

		// Desktop reads subscriptions from billing; other platforms ask the server, and only when
		// a player exists.
		if (GdxHelper.isDesktop()) {
			updateFromBilling(callback);
		} else {
			if (zoo.player != null) {
				updateFromServer(callback);
			}
		}
	}
	
	public void update(Runnable onSuccess){
		update(false, onSuccess);
	}
	
	public void update(){
		update(null);
	}

	void updateFromBilling(Callable.CP2<Transaction, Boolean> callback) {
		// Polls again later through the zoo task manager until billing is installed.
		if (!billingApi.isInstalled()) {
			zoo.timeTaskManager.addAfter(new Runnable() {
				@Override
				public void run() {
					updateFromBilling(callback);
				}
			}, 1);
			return;
		}
		Callable.CP2<List<Transaction>, Exception> callback2 = new Callable.CP2<List<Transaction>, Exception>() {
			@Override
			public void call(final List<Transaction> transactions, final Exception error) {

				// Billing may answer on another thread; the result is re-posted to the zoo working
				// thread before model state is touched.
				if (!zoo.isWorkingThreadCurrent()) {
					zoo.runNextTime(new Runnable() {
						@Override
						public void run() {
							call(transactions, error);
						}
					});
					return;
				}
				
				Transaction transaction = null;
				// Only the first transaction is used; a null or empty list means no subscription.
				if (!LangHelper.isEmpty(transactions)) {
					transaction = transactions.get(0);
				}
				
				// billing gives info about active subscriptions only
				boolean isTrial = false;
				
				callback.call(transaction, isTrial);
			}
		};

		billingApi.querySubscriptions(callback2);
	}

	void updateFromServer(final Callable.CP2<Transaction, Boolean> callback) {
		ZooNetCallback<Subscription> callback2 = new ZooNetCallback<Subscription>() {
			@Override
			public void call(Subscription r) {
				Transaction transaction = null;
				// Stays true when the response is null. The callback still runs in finally, with a
				// null transaction if parsing fails.
				boolean isTrial = true;
				try {
					if (r != null) {
						String trx = r.getTransaction();
						isTrial = r.isIsTrial();
						if (trx != null) {
							// The server sends the transaction as JSON text, read into a gdx-pay
							// Transaction.
							transaction = GdxJsonBeanIO.getInstance().read(Transaction.class, trx);
						}
					}
				} catch (Exception e) {
					log.error(e);
				}
				finally {
					callback.call(transaction, isTrial);
				}
			}
			
			public void onError(Exception e) {
				// On a network error the update callback never runs: updating is reset here, while
				// status and onSuccess are left as they are.
				log.error(e);
				updating.setFalse();
			}
		};
		zoo.player.zooNetAdapter.findSubscription(callback2);
	}
	
	final HolderListener<MBoolean> lockListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// Once unlocked and before any trial, the first suggestion fires after
			// trialSuggestDaysInitial days, e.g. 3 days is 259200 s; an already pending task is
			// kept.
			if(!lock.isLocked() && trialUsed == false && !trialSuggestTask.isPending()){
				// days to seconds
				trialSuggestTask.scheduleAfterSecWithTotalDuration(info.trialSuggestDaysInitial * 86400);
				save();
			}
		}
	};
	
	public SystemTimeTaskWrapper trialSuggestTask = new SystemTimeTaskWrapper() {
		
		@Override
		public void exec() {
			// Suggests only while unlocked, before any trial and with a reward tier set, then
			// repeats every trialSuggestDays days; if the check fails the task is not rescheduled.
			if(!lock.isLocked() && trialUsed == false && rewardSubscription.isNotNull()){
				trialSuggestShow();
				// days to seconds
				trialSuggestTask.scheduleAfterSecWithTotalDuration(info.trialSuggestDays * 86400);
				Subscriptions2.this.save();
			}
		}
	};

	public void trialSuggestShow(){
		fireEvent(ZooEventType.subscriptionTrialSuggest, this);
	}
	final HolderListener<MBoolean> timeSynchronizedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			boolean timeSynchronized = newValue.value;
			// Reward timing needs synced time: losing sync pauses a pending rewardTask, regaining
			// it resumes with the original time, and each change is saved.
			if (timeSynchronized && rewardTask.isPaused()) {
				rewardTask.resumeWithOriginalTime();
				save();
			} else if (!timeSynchronized && rewardTask.isPending()) {
				rewardTask.pause();
				save();
			}
		}
	};

	public Registry<BaseReward> getStatusRewards(){
		// Trial tier while a trial is available, max tier when unsubscribed, else the reward tier,
		// falling back to the max tier when none is set.
		switch (status.get()) {
			case trialAvailable:
				return getTrialSubscription().rewards;
			case noSubscription:
				return getMaxSubscription().rewards;
			case activeSubscription:{
				Subscription2 subscription = rewardSubscription.get();
				if(subscription != null){
					return subscription.rewards;
				}else{
					return getMaxSubscription().rewards;
				}
			}
		}
		return null;
	}
	
	public void onTrialButtonClick(){
		Subscription2 trialSubscription = getTrialSubscription();
		// Without fetched sku details a network toast is shown instead of starting the purchase.
		if(!trialSubscription.sku.isFetchOk()){
			fireEvent(ZooEventType.toastShowNetworkDisconnected, zoo);
			return;
		}
		trialSubscription.sku.purchase();
	}
	
	/**
	 * First subscription in the list.
	 */
	public Subscription2 getTrialSubscription() {
		return subscriptions.get(0);
	}
	
	public Subscription2 getMaxSubscription() {
		return subscriptions.getLast();
	}

	void onPurchase(final Subscription2 result) {
		// Buying while a reward tier is already set is reported as an upgrade.
		boolean upgrade = rewardSubscription.isNotNull();
		Runnable onSuccess = LangHelper.VOID_RUN;
		// Only the first purchase grants an instant claim: the reward turns claimable, trialUsed
		// is saved, and the claim scenario runs after the update.
		if(!trialUsed){
			rewardClaimable.setTrue();
			onSuccess = new Runnable() {
				@Override
				public void run() {
					executeClaimScenario();
				}
			};
			trialUsed = true;
			save();
		}
		update(onSuccess);
		fireEvent(upgrade ? ZooEventType.subscriptions2Upgraded : ZooEventType.subscriptions2Purchased, this);
	}
	
	public void executeClaimScenario(){
		// Waits for the subscriptions popup, then points at and lightens the claim button with
		// other input blocked until the reward-claimed event.
		ScriptBatch sb = zoo.scriptParser.obtainScriptBatch();
		sb.popupWaitForOpen(PopupType.SubscriptionsMainView);
		sb.pointerShow(ZooViewComponent.subscriptionsMainView_claimButton);
		sb.inputBlockButLastActor();
		sb.lighten(ZooViewComponent.subscriptionsMainView_claimButton, 2.5f);
		sb.eventWait(ZooEventType.subscriptions2RewardClaimed);
		executeScriptBatch(sb);
	}
	
	public void claimReward() {
		if(!platformApi.isNetworkConnected()){
			fireEvent(ZooEventType.toastShowSubDisconnected, this);
			return;
		}
		// Off desktop, claiming also needs synced time and installed billing; otherwise it returns
		// without a message.
		if (!GdxHelper.isDesktop() && (!getTimeSynchronized().getBoolean() || !billingApi.isInstalled())) {
			return;
		}
		
		rewardClaimInProgress.setTrue();
		try {
			final Subscription2 rewardSubs = rewardSubscription.get();
			LangHelper.validate(rewardSubs != null);
			LangHelper.validate(rewardClaimable.getBoolean());
			
			for (BaseReward reward : rewardSubs.rewards) {
				reward.consume(zoo, IncomeType.subscription, rewardSubs);
			}
			
			rewardClaimable.setFalse();
			
			fireEvent(ZooEventType.subscriptions2RewardClaimed, this);
			
			// Clearing the reward tier lets the following update reassign it from the current
			// transaction and schedule a fresh daily period.
			rewardSubscription.setNull();
			
			update();			
			
			save();
		}
		finally {
			// In finally so the in-progress flag is cleared even if validation or reward
			// consumption fails.
			rewardClaimInProgress.setFalse();
		}
	}
	
	public void show() {
		fireEvent(ZooEventType.subscriptions2Show, this);
	}

	public void showUpdView() {
		fireEvent(ZooEventType.subscriptions2ShowUpdView, this);
	}

	public void showWarningView() {
		fireEvent(ZooEventType.subscriptions2ShowWarningView, this);
	}

	
	@Override
	public void processRequest(HttpRequest r) {
		super.processRequest(r);

		String cmd = r.getCmd();
		String subscriptionId = r.get("id");
		Subscription2 subscription = subscriptions.findByKey(subscriptionId);
		
		if("purchase".equals(cmd)){
			subscription.sku.purchase();
		}else if("fetch".equals(cmd)){
			subscription.sku.fetch();
		}else if("deeplink".equals(cmd)){
			// Deeplink opens the store's general subscriptions page when no tier matches the id.
			if (subscription != null) {
				subscription.sku.openSubscriptionLink();
			}else{
				billingApi.openSubscriptionsLink();
			}
		}else if("update".equals(cmd)){
			update();
		}else if("speedupRewardTask".equals(cmd)){
			// Debug shortcut: the reward timer fires after 1 second.
			rewardTask.scheduleAfterSecWithTotalDuration(1);
		}else if("claimReward".equals(cmd)){
			claimReward();
		}else if("show".equals(cmd)){
			show();
		}else if("showUpdView".equals(cmd)){
			showUpdView();
		}else if("showWarningView".equals(cmd)){
			showWarningView();
		}else if("executeClaimScenario".equals(cmd)){
			executeClaimScenario();
		}
		else if("trialSuggestShow".equals(cmd)){
			trialSuggestShow();
		}
		else if("speedupTrialSuggestTask".equals(cmd)){
			trialSuggestTask.scheduleAfterSecWithTotalDuration(1);
		}
	}
	
	@Override
	public void processResponse(HttpResponse r, HtmlWriter w) {
		super.processResponse(r, w);

		w.commandsForm("refresh", "update", "speedupRewardTask", "claimReward", "show", "showUpdView", "showWarningView", 
				"executeClaimScenario", "trialSuggestShow", "speedupTrialSuggestTask");

		w.propertyTable(
				"status", status, 
				"lock", lock,
				"updating", updating,
				"rewardTask", rewardTask,
				"rewardClaimable", rewardClaimable,
				"rewardClaimInProgress", rewardClaimInProgress,
				"rewardSubscription", rewardSubscription,
				"activeSubscriptionStoreName", getActiveSubscriptionStoreName(),
				"trialUsed", trialUsed,
				"trialSuggestTask", trialSuggestTask,
				"timeSynchronized", timeAdapter.timeSynchronized
			);
		
		w.h3("subscriptions");
		w.tableHeader("#", "info", "sku", "transaction", "trialAvailable", "action");
		for (Subscription2 subscription : subscriptions) {
			w.tr()
				.tdRowNum()
				.tdTextarea(subscription.info)
				.tdTextarea(subscription.sku)
				.tdTextarea(subscription.transaction.get())
				.td(subscription.isTrialAvailable())
				.td().form()
					.inputHidden("id", subscription.getId())
					.cmd("fetch", "purchase", "deeplink").endForm().endTd()
			.endTr();
		}
		w.endTable();
	}

	public Sku resolveSku(String skuId) {
		Sku result = null;
		
		for (Subscription2 subscription : subscriptions){
			// Scans every tier; if several share the sku id the last wins, and null means none
			// matched.
			if (subscription.sku.getId().equals(skuId)) {
				result = subscription.sku;
			}
		}
		
		return result;
	}
	
	void InitiatePurchase(final Subscription2 subs) {
		// Refused while an update runs; otherwise a fresh update runs first so the store check
		// sees current transactions.
		if(updating.getBoolean()){
			return;
		}
		update(new Runnable() {
			@Override
			public void run() {
				if(!GdxHelper.isDesktop()){
					String activeSubscriptionStoreName = getActiveSubscriptionStoreName();
					String currentStoreName = billingApi.getStoreName();
					// Off desktop, an active subscription from another store shows a warning
					// instead of purchasing; a null active store name allows it.
					if(activeSubscriptionStoreName != null && !activeSubscriptionStoreName.equals(currentStoreName)){
						showWarningView();
						return;
					}
				}
				// The purchase itself is deferred to the next zoo tick.
				zoo.runNextTime(new Runnable() {
					@Override
					public void run() {
						subs.sku.purchase();
					}
				});
			}
		});
	}
	
	public String getActiveSubscriptionStoreName(){
		// Store name of the reward tier's transaction, or null when either is missing.
		Subscription2 rewardSubs = rewardSubscription.get();
		if(rewardSubs != null){
			Transaction transaction = rewardSubs.transaction.get();
			if(transaction != null){
				return transaction.getStoreName();
			}
		}
		return null;
	}
}
