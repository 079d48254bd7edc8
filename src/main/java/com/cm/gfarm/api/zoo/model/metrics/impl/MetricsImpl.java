/*
 * Tracks a zoo player's experience level, resources, open state, a daily tick and in-app currency
 * purchases. Level changes on the zoo build a level-up reward from building, species, road and
 * player-level data. The reward stays unclaimed until claimLevelUpReward hands it to the zoo, and
 * unlockedLevel runs one below the level meanwhile. init must run before start: init fills the SKU
 * maps and calendar, while start stamps the first-run time, seeds the randomizer, listens for
 * billing and schedules the midnight task. Purchases hop between the async and sync executors:
 * payload and billing calls off the sync side, crediting and events on it, then consumption off it
 * again.
 */
package com.cm.gfarm.api.zoo.model.metrics.impl;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.metrics.ResourceSkuInfo;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.purchase.check.ProtectedBoolean;
import com.cm.purchase.check.PurchaseChecker;
import com.cm.purchase.check.exception.PurchaseCheckException;
import com.cm.purchase.check.thrift.FulfilledOrderInfo;
import com.cm.purchase.check.thrift.PreliminaryOrderInfo;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.PurchaseInfo;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.LevelProgressInt;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

/**
 *
 * common player data
 * gets changed when player claims level up reward
 */
public class MetricsImpl extends ZooAdapter implements Metrics {

    //
    // static binding
    //
    @Info
    public LazyProxy<PlayerInfo> info;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public BuildingApi buildingApi;

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public MetricsSerializer serializer;

    @Autowired
    public PreferencesApi preferencesApi;

    /**
     * May be null when no billing is configured; start and the owned-purchase check skip billing
     * in that case.
     */
    @Autowired(required = false)
    public BillingApi billingApi;

    /**
     * SKU definitions that init splits into the token and money maps by resource type;
     * calculateSkuAmounts walks the whole set.
     */
    @Info("currencySkus")
    public InfoSet<ResourceSkuInfo> currencySkusInfoSet;

    //
    // serialized
    //
    public long firstRunTime;
    /**
     * Rebuilds the reward for the current level and marks it unclaimed again.
     */
    public void reInitReward() {
        initReward(xpLevel.getLevel());
    }

    /**
     * Every change to these resources triggers a save through resourcesListener, which init
     * attaches.
     */
    public final ZooResources resources = new ZooResources();

    /**
     * True from initReward until the reward is claimed or fireLevelChangeEventIfUnclaimedReward
     * drops it; while true, unlockedLevel is one below the level.
     */
    boolean unclaimedReward = false; 
    //
    // runtime
    //

    final Callable.CP2<Resources, ResourceType> resourcesListener = new Callable.CP2<Resources, ResourceType>() {
        @Override
        public void call(Resources obj, ResourceType p2) {
            save();
        };
    };


    /**
     * Bound to the zoo level. Changes during loading or clearing are ignored, so restoring saved
     * data builds no reward; setLevel handles the restore path instead.
     */
    @Bind(".zoo.level")
    final HolderListener<MInt> levelListener = new HolderListener.Adapter<MInt>() {

        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            if (!loading && !zoo.isLoading() && !zoo.isClearing()) {
                assert !loading;
                if (!loading) {
                    initReward(newValue.getValue());
                    fireEvent(ZooEventType.playerLevelUp, MetricsImpl.this);

                    //reset resource credit/debit
                    resources.clearCreditDebit();
                }
            }
        };

    };

    /**
     * Always carries the same reused reward instance, so initReward sets it to null before setting
     * it again, and the held value passes through null on every rebuild.
     */
    final Holder<PlayerLevelUpReward> rewardHolder = Holder.Impl.create();

    final PlayerLevelUpReward reward = new PlayerLevelUpReward();
    final MIntHolder unlockedLevel = new MIntHolder();
    /**
     * Fills the shared reward with everything that unlocks at the given level, publishes it
     * through rewardHolder and recomputes unlockedLevel. It first marks the reward unclaimed so
     * that the final updateUnlockedLevel already subtracts one.
     */
    private void initReward(int level) {
        unclaimedReward = true;
        reward.reset();

        // The player's status limits which buildings count, so a rebuild after a status change can
        // yield a different list.
        int status = getStatusValue();
        // init player level up buildings
        List<BuildingInfo> list = buildingApi.buildings.getList();
        for (int i = list.size() - 1; i >= 0; i--) {
            BuildingInfo bi = list.get(i);
            // Offices and buildings with no unlock level are excluded. Example: at level 5 and
            // status 2, a building with unlockLevel 5 and unlockStatus 3 is left out.
            if (!bi.type.office && bi.unlockLevel > 0 && bi.unlockLevel == level && bi.unlockStatus <= status) {
                reward.unlockedBuildings.add(bi);
            }
        }

        // init unlocked species
        List<SpeciesInfo> list1 = speciesApi.speciesInfoSet.getList();
        for (int i = 0, n = list1.size(); i < n; i++) {
            SpeciesInfo si = list1.get(i);
            // Species are matched by level alone, with no status check.
            if (si.unlockLevel == level) {
                reward.unlockedSpecies.add(si);
            }
        }

        // init unlocked roads
        zoo.roads.getRoadTypesUnlockedAt(level, reward.unlockedRoadTypes);

        // init rewards from player level up info
        List<PlayerLevelInfo> levelUpRewardInfos = playerApi.getLevelInfos();
        for (int i = 0; i < levelUpRewardInfos.size(); i++) {
            PlayerLevelInfo rewardInfo = levelUpRewardInfos.get(i);
            // Only the first level info matching this level is used; the break below stops the
            // search.
            if (rewardInfo.level != level) {
                continue;
            }
            reward.info = rewardInfo;
            playerApi.initReward(reward, rewardInfo);

            // init increase buildings MAX
            reward.increaseMaxBuildings.clear();
            if (rewardInfo.buildingsAddMax != null) {
                for (String buildingId : rewardInfo.buildingsAddMax) {
                    BuildingInfo buildingInfo = buildingApi.getBuildingInfo(buildingId);
                    reward.increaseMaxBuildings.add(buildingInfo);
                }
            }
            break;
        }

        rewardHolder.setNull();
        rewardHolder.set(reward);

        updateUnlockedLevel();
    }

    /**
     * Levels are offset by levelBase, which init sets to 1, so playerApi's zero-based levels
     * become one-based. Example: 0 xp gives playerApi level 0 and so level 1; getLevelValue(3)
     * asks playerApi for the xp of index 2.
     */
    public final LevelProgressInt xpLevel = new LevelProgressInt() {
        @Override
        public int getLevel(int val) {
            return playerApi.getPlayerLevel(val) + levelBase;
        }

        @Override
        public int getLevelValue(int level) {
            assert level >= 0;
            return playerApi.getXpLevel(level - levelBase);
        }

    };

    /**
     * Attached to both the real and the animated xp value, so unlockedLevel follows either one;
     * saves are skipped while loading.
     */
    final HolderListener<MInt> xpListener = new HolderListener.Adapter<MInt>() {

        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            updateUnlockedLevel();
            if (!loading) {
                save();
            }
        };

    };


    /**
     * Not restored or cleared anywhere in this class; claimBonusCoins only sets it.
     */
    final MBooleanHolder bonusCoinsReceived = new MBooleanHolder(false);
    final MBooleanHolder open = new MBooleanHolder(false);
    final Holder<Boolean> currencySkusLoaded = Holder.Impl.create(false);
    /**
     * Keyed by SKU id, which is why findByKey takes product ids in loadCurrencySkus and
     * processPurchase.
     */
    final RegistryMap<ResourceSkuInfo, String> tokensSkus = RegistryMapImpl.createMap();
    final RegistryMap<ResourceSkuInfo, String> moneySkus = RegistryMapImpl.createMap();

    Calendar calendar;

    public SystemTimeTask newDayTask;
    /**
     * Runs on the async executor and hands every purchase billing still reports as owned to
     * processPurchase, so unconsumed purchases from earlier sessions get credited.
     */
    final Runnable purchaseCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (billingApi == null || !billingApi.available().get()) {
                return;
            }
            List<PurchaseInfo> purchases = billingApi.getOwnedPurchases();
            if (!LangHelper.isEmpty(purchases)) {
                for (PurchaseInfo purchase : purchases) {
                    processPurchase(purchase);
                }
            }
        }
    };

    final HolderListener<Boolean> billingAvailableListener = new HolderListener.Adapter<Boolean>() {
        @Override
        public void afterSet(HolderView<Boolean> holder, Boolean newValue, Boolean oldValue) {
           // Only a change to available starts the owned-purchase check; a change to unavailable
           // does nothing.
           if (newValue) {
               game.getAsyncExecutor().execute(purchaseCheckRunnable);
           }
       }
    };

    /**
     * Lowered by purchase and raised again in its finally block on the sync executor, so only one
     * purchase runs at a time, as purchase asserts.
     */
    final MBooleanHolder purchaseAvailable = new MBooleanHolder(true);
    //
    // impl
    //

    @Override
    public void init() {
        super.init();

        receiveBroadcasts = true;

        // levelBase must be set before set(0) so that the first computed level is already
        // one-based.
        xpLevel.levelBase = 1;
        xpLevel.set(0);

        // setup calendar
        TimeZone zone = TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId);
        calendar = Calendar.getInstance(zone);
        for (ResourceSkuInfo sku : currencySkusInfoSet.getList()) {
            // Each SKU gets a back reference here; SKUs of any other resource type go into neither
            // map.
            sku.metrics = this;
            if (sku.resourceType == ResourceType.TOKEN) {
                tokensSkus.add(sku);
            } else if (sku.resourceType == ResourceType.MONEY) {
                moneySkus.add(sku);
            }
        }

        resources.listeners.add(resourcesListener);
        xpLevel.value.addListener(xpListener);
        xpLevel.valueAnimated.addListener(xpListener);
        updateUnlockedLevel();
    }

    @Override
    public int getDay() {
        // Counts whole days since midnight of the first-run day. Example: first run at 22:00, now
        // 01:00 the next day: 27 hours have passed since that midnight, so the result is day 1.
        return (int) ((systime() - getFirstDayTime()) / 86400000L);
    }

    public long getFirstDayTime() {
        // Reuses the shared calendar, so its previous time is overwritten.
        calendar.setTimeInMillis(firstRunTime);
        LangHelper.setZeroTime(calendar);
        return calendar.getTime().getTime();
    }

    /**
     * Restore path: sets xp first, which fires xpListener, then sets the flag and rebuilds the
     * reward only if one was pending.
     */
    void setLevel(int xp, boolean unclaimedReward) {
        xpLevel.set(xp);
        this.unclaimedReward = unclaimedReward;
        if (unclaimedReward) {
            initReward(xpLevel.getLevel());
        }
    }

    void updateUnlockedLevel() {
        int level = xpLevel.getLevel();
        if (unclaimedReward) {
            // Example: at level 7 with an unclaimed reward, unlockedLevel is 6 until the claim.
            level--;
        }
        unlockedLevel.setInt(level);
    }

    @Override
    protected void onBind(Zoo zoo) {
        // The zoo is given to resources before super.onBind and taken back only after
        // super.onUnbind, so resources have the zoo for the whole bound period.
        resources.zoo = zoo;
        super.onBind(zoo);
    }

    @Override
    protected void onUnbind(Zoo zoo) {
        super.onUnbind(zoo);
        resources.zoo = null;
    }


    @Override
    public void start() {
        super.start();
        // Zero means the zoo has never started, so the first-run time is stamped once and saved
        // right away.
        if (firstRunTime == 0) {
            firstRunTime = systime();
            save();
        }

        // Seeded from the stored first-run time rather than the clock, so the seed is the same in
        // every session of this zoo.
        randomizer.seed(firstRunTime);

		if (billingApi != null) {
			HolderView<Boolean> available = billingApi.available();
			if (available != null) {
				available.addListener(billingAvailableListener, true);
			}
		}

        //recalculate sku amounts on start
        calculateSkuAmounts();

		scheduleNewDayTask();
	}

	/**
	 * Schedules newDayRunnable for the next midnight in the calendar's zone. Example: at 15:30 the
	 * calendar is zeroed to 00:00 today, then moved one day to 00:00 tomorrow.
	 */
	void scheduleNewDayTask() {
		long t = systime();

        calendar.setTimeInMillis(t);
		LangHelper.setZeroTime(calendar);
		calendar.add(Calendar.DATE, 1);
		long resetTime = calendar.getTime().getTime();
		assert resetTime >= t;

		newDayTask = systemTimeTaskManager.add(newDayRunnable, resetTime);
		save();
	}

	public final Runnable newDayRunnable = new Runnable() {
		@Override
		public void run() {
			fireEvent(ZooEventType.zooNewDay, zoo);

			// Reschedules when no task is recorded or the recorded task reports itself running,
			// which keeps a daily chain of tasks.
			if (newDayTask == null || newDayTask.isRunning()) {
				scheduleNewDayTask();
			}
		}
	};

    @Override
    public void clear() {
        super.clear();
        resources.clear();
        open.setFalse();
        rewardHolder.setNull();

        firstRunTime = 0;
		// Cancels the pending midnight task and stores what cancelSafe returns.
		newDayTask = Task.cancelSafe(newDayTask);
    }

    //
    // Metrics impl
    //

    @Override
    public MIntHolder getLevel() {
        return xpLevel.level;
    }

	@Override
	public MIntHolder getUnlockedLevel() {
		return unlockedLevel;
	}

    @Override
    public MIntHolder getXp() {
        return xpLevel.value;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public void addXp(int amount) {
        xpLevel.addAnimated(amount);
	}


    @Override
    public void xpAnimationFinished(int amount) {
        xpLevel.finishAnimated(amount);
    }

    @Override
    public HolderView<PlayerLevelUpReward> getLevelUpReward() {
        return rewardHolder;
    }

    /**
     * Hands the pending reward to the zoo and fires the claim event before the reset, so listeners
     * still see the reward contents. Only after the reset does the unlocked level catch up with
     * the real level and the state get saved.
     */
    @Override
    public WarehouseSlot claimLevelUpReward() {
        PlayerLevelUpReward reward = rewardHolder.get();
        assert reward != null;
        //process reward
        WarehouseSlot slot = zoo.consumeReward(reward);
        fireEvent(ZooEventType.playerLevelUpRewardClaimed, reward);
        reward.reset();
        rewardHolder.setNull();
        unclaimedReward = false;
        updateUnlockedLevel();
        fireEvent(ZooEventType.playerLevelUpClaimed, this);
        save();
        return slot;
    }

    @Override
    public boolean didClaimBonusCoins() {
        return bonusCoinsReceived.getBoolean();
    }

    @Override
    public void claimBonusCoins() {
        bonusCoinsReceived.setTrue();
        // Adds the bonus amount from the player info as tokens.
        resources.add(ResourceType.TOKEN, info.get().bonusCoins);
    }

    @Override
    public ProgressFloat getXpProgress() {
        return xpLevel;
    }

    @Override
    public LevelProgressInt getXpLevel() {
        return xpLevel;
    }

    @Override
    public MetricsSerializer getSerializer() {
        return serializer;
    }

    @Override
    public MBooleanHolder getOpen() {
        return open;
    }

    @Override
    public void open() {
        // Idempotent: the open event and the save happen only on the first call.
        if (!open.getBoolean()) {
            open.setTrue();
            fireEvent(ZooEventType.zooOpen, zoo);
            save();
        }
    }

    @Override
    public boolean isOpen() {
        return open.getBoolean();
    }


    @Override
    public void fireLevelChangeEventIfUnclaimedReward() {
        // Drops a pending reward without claiming it, then passes the current level to
        // onLevelChange.
        if (unclaimedReward) {
            //no more unclaimed reward
            unclaimedReward = false;
            onLevelChange(xpLevel.level.getInt());
        }
    }

    //
    // currency
    //

    @Override
    public RegistryMapView<ResourceSkuInfo, String> getTokensSkus() {
        // The first call starts an asynchronous load and returns the maps at once; each SKU's sku
        // holder is filled later, and currencySkusLoaded turns true when the load is done.
        if (currencySkusLoaded.is(false)) {
            loadCurrencySkus();
        }
        return tokensSkus;
    }

    @Override
    public RegistryMapView<ResourceSkuInfo, String> getMoneySkus() {
        if (currencySkusLoaded.is(false)) {
            loadCurrencySkus();
        }
        return moneySkus;
    }

    private void loadCurrencySkus() {
        // Null marks the load as in progress, so the is(false) checks in the getters don't start a
        // second load.
        currencySkusLoaded.setNull();

        int n = currencySkusInfoSet.size();
        // Ids are gathered on the calling thread; only the billing query runs on the async
        // executor, and the results are applied on the sync executor.
        final String[] ids = new String[n];
        int i = 0;
        for (ResourceSkuInfo sku : currencySkusInfoSet.getList()) {
            ids[i++] = sku.id;
        }

        Runnable asyncCommand = new Runnable() {

            @Override
            public void run() {
                final RegistryMap<SkuInfo, String> skus = billingApi.getSkuInfo(ids);
                Runnable syncCommand = new Runnable() {
                    @Override
                    public void run() {
                        for (SkuInfo sku : skus) {
                            // Each returned SKU is looked up in the token map first and then in
                            // the money map.
                            ResourceSkuInfo currencySku = tokensSkus.findByKey(sku.id);
                            if (currencySku == null) {
                                currencySku = moneySkus.findByKey(sku.id);
                            }
                            currencySku.sku.set(sku);
                        }
                        currencySkusLoaded.set(true);
                    }
                };
                game.syncExecutor.execute(syncCommand);
            }
        };
        game.getAsyncExecutor().execute(asyncCommand);
    }

    @Override
    public void purchase(final ResourceSkuInfo currencySku) {

        assert purchaseAvailable.getBoolean();
        // Without a network connection the purchase ends at once with an error event, and
        // purchaseAvailable stays raised.
        if (!platformApi.isNetworkConnected()) {
            fireEvent(ZooEventType.resourcePurchaseNetworkDisconnectedError, currencySku);
            return;
        }


        purchaseAvailable.setBoolean(false);
        fireEvent(ZooEventType.resourcePurchaseBegin, currencySku);

        // In debug builds the test product id is bought; processPurchase then matches by testId.
        final String productId = game.isDebug() ? currencySku.testId : currencySku.id;

        Runnable asyncCommand = new Runnable() {

            @Override
            public void run() {
                try {
					//-- async
					String payload = null;
					// With a checker bean present, the order payload comes from it and a null
					// payload fails the purchase; without one the payload stays null.
					PurchaseChecker purchaseChecker = getPurchaseChecker();
					if (purchaseChecker != null) {
                        String packageName = platformApi.getAppPackage();
						PreliminaryOrderInfo x = new PreliminaryOrderInfo(packageName, productId);
						payload = purchaseChecker.getOrderPayload(x);
						if (payload == null) {
							throw new NullPointerException("purchaseChecker.getOrderPayload() failed");
						}
					}
					//-- async
					PurchaseInfo purchase = billingApi.purchase(productId, payload);
                    // A null result from billing credits nothing, but availability is still
                    // restored in finally.
                    if (purchase != null) {
                        processPurchase(purchase);
                    }
                } catch (Exception ex) {
                    // Any failure in payload, billing or processing goes to purchaseError with
                    // this SKU.
                    purchaseError(currencySku, ex, "purchase failed: %s", currencySku);
				} finally {
                    // Runs on success and on failure, and switches back to the sync executor
                    // before allowing the next purchase.
                    game.syncExecutor.execute(new Runnable() {
						@Override
						public void run() {
                            purchaseAvailable.setBoolean(true);
						}
					});
				}
            }
        };
        game.getAsyncExecutor().execute(asyncCommand);
    }

    /**
     * Called from the async executor, by purchase or by the owned-purchase check. It finds the
     * SKU, checks the purchase, credits it on the sync executor and consumes it asynchronously.
     */
    void processPurchase(PurchaseInfo purchase) {
        // find by id
        // in debug mode look for product with same id in testid
        ResourceSkuInfo currencySkuTmp = null;

        if (game.isDebug()) {
            // Debug mode searches only the token map, by test id, from the end.
            for (int i = tokensSkus.getSize() - 1; i >= 0; i--) {
                ResourceSkuInfo t = tokensSkus.get(i);
                if (LangHelper.equals(purchase.productId, t.testId)) {
                    currencySkuTmp = t;
                    break;
                };
            }

        } else {
            // Release mode looks in the money map first and falls back to the token map.
            currencySkuTmp = LangHelper.nvl(moneySkus.findByKey(purchase.productId), tokensSkus.findByKey(purchase.productId));
        }

        final ResourceSkuInfo currencySku = currencySkuTmp;
        validate(currencySku != null);

        final PurchaseChecker purchaseChecker = getPurchaseChecker();
        // When no checker bean exists, the purchase is neither credited nor consumed.
        if (purchaseChecker == null) {
            //no valid mechanism
        } else {
            try {
				// -- async --
				FulfilledOrderInfo x = new FulfilledOrderInfo(purchase.payload, purchase.content, purchase.signature);
				// The check runs on the calling, asynchronous thread; a false result is turned
				// into a check exception and reported.
				ProtectedBoolean checkResult = purchaseChecker.checkPurchase(x);
                if (!checkResult.getValue()) {
                    throw new PurchaseCheckException("check failed");
                }
            } catch (PurchaseCheckException ex) {
                purchaseError(currencySku, ex, "checkPurchase failed: %s", purchase);
                return;
            }
            // -- back to sync --

            Runnable syncCommand = new Runnable() {
                @Override
                public void run() {
                    // The amount credited comes from the amount holder set by calculateSkuAmounts.
                    int amount = currencySku.amountHolder.getInt();
                    resources.add(currencySku.resourceType, amount);

                    // The purchase is attached to the SKU only while the events fire on the zoo
                    // and on the game, and is detached right after.
                    currencySku.purchase = purchase;
                    fireEvent(ZooEventType.resourcePurchase, currencySku);
                    game.fireEvent(ZooEventType.resourcePurchase, currencySku);
                    currencySku.purchase = null;
                    // -- async --
                    Runnable consumeCommand = new Runnable() {

                        @Override
                        public void run() {
                            try {
                                billingApi.consumePurchase(purchase);
								if (purchaseChecker != null && !StringHelper.isEmpty(purchase.payload)) {
									purchaseChecker.consumePurchase(purchase.payload);
								}
                            } catch (Exception ex) {
                                purchaseError(currencySku, ex, "consumePurchase failed: %s", purchase);
                            }
                        }
                    };
                    game.getAsyncExecutor().execute(consumeCommand);
                    // --
                }
            };
            game.syncExecutor.execute(syncCommand);

        } // end mechanism
    } // end processPurchase

    void purchaseError(ResourceSkuInfo currencySku, Exception ex, String message, Object... params) {
        // Logs the failure and fires a purchase error event for the SKU, so callers only need to
        // return.
        log.error(message, ex, params);
        fireEvent(ZooEventType.resourcePurchaseError, currencySku);
    }

    @Override
    public Holder<Boolean> getCurrencySkusLoaded() {
        return currencySkusLoaded;
    }

	PurchaseChecker getPurchaseChecker() {
		// Looked up on every call, so purchases run without a check whenever no checker bean is
		// registered.
		return context.containsBean(PurchaseChecker.class) ? context.getBean(PurchaseChecker.class) : null;
	}

    @Override
    public MBooleanHolder getPurchaseAvailable() {
        return purchaseAvailable;
    }


    /**
     * Converts using tokens as the common unit, with resourcePurchasePrices holding tokens per
     * unit by type ordinal. Example: 10 units at rate 2 make 20 tokens; at a target rate of 3 that
     * is 6.67, rounded to 7. Equal types return the amount unchanged.
     */
    public int convert(int amount, ResourceType from, ResourceType to) {
        if (from != to) {
            float tokens;
            if (from == ResourceType.TOKEN) {
                tokens = amount;
            } else {
                float rateFrom = zooInfo.resourcePurchasePrices[from.ordinal()];
                tokens = amount * rateFrom;
            }
            float rateTo = zooInfo.resourcePurchasePrices[to.ordinal()];
            float result = tokens / rateTo;
            amount = Math.round(result);
        }
        return amount;
    }


    public int convert(Price price, ResourceType to) {
        return convert(price.getAmountValue(), price.getTypeValue(), to);
    }

    /**
     * Reused event objects, reset after each event so they don't keep the payload.
     */
    final Income income = new Income();
    final Expense expense = new Expense();

    public void addResource(IncomeType incomeType, Object payload, ResourceType type, int amount) {
        income.incomeType = incomeType;
        income.payload = payload;
        income.resourceType = type;
        income.amount = amount;
        // The income event fires before the resources change, so listeners still see the old
        // balance.
        fireEvent(ZooEventType.resourceIncome, income);
        income.reset();
        resources.add(type, amount);
    }

    public void subtractResource(ExpenseType expenseType, Object payload, ResourceType type, int amount) {
        expense.expenseType = expenseType;
        expense.payload = payload;
        expense.resourceType = type;
        expense.amount = amount;
        // Likewise, the expense is announced before the subtraction.
        fireEvent(ZooEventType.resourceExpense, expense);
        expense.reset();
        resources.subtract(type, amount);
    }

    public void subtractResource(ExpenseType expenseType, Object payload, Price price) {
        subtractResource(expenseType, payload, price.getTypeValue(), price.getAmountValue());
    }

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
		case playerLevelUp:
			// The zoo opens when a level-up reaches the configured level; a zero or negative level
			// disables this trigger.
			if (zooInfo.zooOpenByLevel > 0) {
				MetricsImpl metrics = event.getPayload();
				if (metrics.getLevel().getInt() == zooInfo.zooOpenByLevel) {
					open();
				}
			}
			break;
		case questRewardClaimed:
			// Claiming the configured quest's reward opens the zoo; a null id disables this
			// trigger.
			String openingId = zooInfo.zooOpenByQuest;
			if (openingId != null) {
				Quest quest = event.getPayload();
				if (openingId.equals(quest.info.id)) {
					open();
				}
			}
			break;
		case statusClaimed:
		// Status and level-up reward claims can change SKU amount expressions, so they are
		// evaluated again.
		case playerLevelUpRewardClaimed:
            calculateSkuAmounts();
            break;
		}
	}

    void calculateSkuAmounts() {
        for (ResourceSkuInfo sku : currencySkusInfoSet) {
            // Each SKU's amount expression is evaluated and rounded to the nearest int before it
            // is stored in its holder.
            int amount = Math.round(eval(sku.amount));
            sku.amountHolder.setInt(amount);
        }
    }
}
