/*
 * Keeps a zoo's list of achievements. Entries are built from AchievInfo once the player's level
 * unlocks them, each gets a reward matched to a status value, fulfilment is tracked through the
 * trigger adapter, rewards are paid out on claim, and the list is rebuilt on a durable timer. The
 * achievs registry is mirrored into achievScroll by a listener, except for the entry with id
 * "achievements", which goes to achievMain. Most mutating methods end with update(), which
 * re-sorts the lists and refreshes flags, bubbles and the video placement, and then save(). init()
 * must run before entries are added so the comparator and the listener are in place.
 */
package com.cm.gfarm.api.zoo.model.achievs;

import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;

import java.util.Calendar;
import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;

public class Achievs extends ZooAdapter {

	/**
	 * Sorts in descending order of a sort value: sortWeight, plus 1000 if fulfilled and unclaimed,
	 * minus 1000 if claimed. For example, weights 5 (fulfilled, unclaimed), 50 (open) and 50
	 * (claimed) give 1005, 50 and -950, so they are listed in that order.
	 */
	static final Comparator<Achiev> ACHIEVS_COMPARATOR = new Comparator<Achiev>() {
		@Override
		public int compare(Achiev o1, Achiev o2) {
			int v1 = getSortValue(o1);
			int v2 = getSortValue(o2);
			return v2 - v1;
		}

		int getSortValue(Achiev a) {
			int sortValue = a.info.sortWeight;
			if (a.isFulfilled()) {
				if (a.isClaimed()) {
					// move down
					sortValue -= 1000;
				} else {
					// move up
					sortValue += 1000;
				}
			}
			return sortValue;
		}
	};

	/**
	 * Sink for saved entries whose info id no longer resolves, so load() can still read their
	 * bytes; it is never added to a registry.
	 */
	static final Achiev DUMMY_ACHIEV = new Achiev();

	@Info("achievs")
	public InfoSet<AchievInfo> achievInfos;

	public Achiev achievMain;

	@Info("achievRewards")
	public InfoSet<AchievRewardInfo> achievRewardInfos;

	/**
	 * Minutes added after each interval boundary; drawn from the randomizer with
	 * achievsResetMaxDelay as the bound.
	 */
	public int achievsResetExtraDelay;

	public int achievsResetMaxDelay;

	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	@Bind
	public StatusLock lock;

	public SystemTimeTask resetTask;
	
	/**
	 * True while any achievement is fulfilled but not claimed; recomputed in update().
	 */
	public final MBooleanHolder unclamied = new MBooleanHolder(false);
	
	/**
	 * Cleared by a timer reset and whenever new achievements are added; set by achievsViewed().
	 * While false, the office shows the timer-refreshed bubble.
	 */
	public final MBooleanHolder viewedSinceTimerReset = new MBooleanHolder(false);

	/**
	 * all available achievs
	 */
	public final RegistryMap<Achiev, String> achievs = RegistryMapImpl.createMap();

	/**
	 * only scrollable achievs (except the main one)
	 */
	public final RegistryMap<Achiev, String> achievScroll = RegistryMapImpl.createMap();

	@Override
	public void init() {
		super.init();
		achievs.setComparator(ACHIEVS_COMPARATOR);
		achievScroll.setComparator(ACHIEVS_COMPARATOR);
		// afterRemove keeps achievScroll a subset of achievs; achievMain is not changed on
		// removal.
		achievs.addListener(new RegistryListener.Adapter<Achiev>() {
			@Override
			public void afterRemove(RegistryView<Achiev> registry, Achiev e, int index) {
				if (achievScroll.contains(e)) {
					achievScroll.remove(e);
				}
			}

			@Override
			public void afterAdd(RegistryView<Achiev> registry, Achiev e, int index) {
				if ("achievements".equals(e.getId())) {
					achievMain = e;
				} else {
					achievScroll.add(e);
				}
			}
		}, true);
	}
	
	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);
		// The office's unlock status becomes the lock level, and lock changes then go to
		// lockedListener.
		BuildingInfo bi = zoo.buildingApi.findBuildingInfo(BuildingType.OFFICE);
		lock.unlockLevel = bi.unlockStatus;
		lock.locked.addListener(lockedListener);
	}

	@Override
	protected void onUnbind(Zoo zoo) {
		lock.locked.removeListener(lockedListener);
		super.onUnbind(zoo);
	}
	
	@Override
	public void start() {
		super.start();
		
		// The random extra delay is redrawn and saved only when the configured interval differs
		// from the stored one, so a zoo keeps the same offset across restarts.
		if (!zoo.temporal && achievsResetMaxDelay != SecuredInt.get(zooInfo.achievsResetRandomInterval)) {
			achievsResetMaxDelay = SecuredInt.get(zooInfo.achievsResetRandomInterval);
			achievsResetExtraDelay = randomizer.randomInt(achievsResetMaxDelay);
			save();
		}
		
		// if not loaded anything
		if (resetTask == null && !lock.isLocked()) {
			resetAchievs();
		}
		addMissingUnlockedAchievs();
		update();
	}

	@Override
	public void clear() {
		super.clear();
		achievs.removeAll();
		achievScroll.removeAll();
		resetTask = Task.cancelSafe(resetTask);
		unclamied.setFalse();
		viewedSinceTimerReset.setFalse();
		showAchievsBubble(false, false);
		placement.clear();
	}

	/**
	 * Runs when the timer fires; resetTask is nulled first because resetAchievs() schedules a
	 * replacement.
	 */
	final Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			resetTask = null;
			viewedSinceTimerReset.setFalse();
			resetAchievs();
			save();
		}
	};

	final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean value, MBoolean oldValue) {
			// Lock changes caused while loading are ignored so the loaded list is not wiped.
			// Becoming locked clears everything; becoming unlocked does a forced reset.
			if (zoo.isLoading()) {
				return;
			}
			// reset achievs when unlock
			if (value.value) {
				clear();
			} else {
				resetAchievs();
			}
		}
	};

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		// A new status changes which reward row fits, so open and claimed rewards are looked up
		// again.
		case statusClaimed:
			updateRewards();
			update();
			save();
			break;
		case playerLevelUpClaimed:
			if (!lock.isLocked()) {
				addMissingUnlockedAchievs();
				update();
				save();
			}
			break;
		}
	}

	void scheduleResetTask() {
		long runTime = getResetTaskTime(false);
		resetTask = systemTimeTaskManagerDurable.add(resetRunnable,
				getResetTaskTotalDuration(false),
				runTime);
		save();
	}

	/**
	 * Starts from midnight of the current day and steps by the interval until the time is not
	 * before now, then adds minutes. With a 6 hour interval at 13:20, it steps 0:00, 6:00, 12:00,
	 * 18:00; an extra delay of 25 gives 18:25. If temporal is true, the full random interval is
	 * added instead.
	 */
	public long getResetTaskTime(boolean temporal) {
		long systime = systime();
		Calendar c = zooApi.getCalendar();
		c.setTimeInMillis(systime);
		LangHelper.setZeroTime(c);
		while (c.getTimeInMillis() < systime) {
			c.add(Calendar.HOUR_OF_DAY, zooInfo.achievsResetIntervalHours);
		}
		if (temporal) {
			c.add(Calendar.MINUTE, SecuredInt.get(zooInfo.achievsResetRandomInterval));
		} else {
			c.add(Calendar.MINUTE, achievsResetExtraDelay);
		}
		return c.getTimeInMillis();
	}

	/**
	 * Interval plus the same minute offset, for example 6 h and 25 min gives 21,600,000 +
	 * 1,500,000 = 23,100,000 ms.
	 */
	public long getResetTaskTotalDuration(boolean temporal) {
		return TimeHelper.hourToMs(zooInfo.achievsResetIntervalHours) +
				(temporal ? TimeHelper.minToMs(SecuredInt.get(zooInfo.achievsResetRandomInterval)) : TimeHelper
						.minToMs(achievsResetExtraDelay));
	}

	public void resetAchievs(boolean force) {
		// remove unfulfilled, and claimed ones when forced
		for (int i = achievs.size() - 1; i >= 0; i--) {
			Achiev achiev = achievs.get(i);
			if (!achiev.isFulfilled() || (force && achiev.isClaimed())) {
				achievs.remove(i);
			}
		}
		addMissingUnlockedAchievs();
		scheduleResetTask();
		update();
		save();
	}

	void addMissingUnlockedAchievs() {
		// add missing unlocked achievs
		for (AchievInfo ai : achievInfos) {
			// Adding with status 0 makes addAchiev use the current zoo status.
			if (achievs.findByKey(ai.id) == null && isUnlocked(ai)) {
				addAchiev(ai, 0);
				viewedSinceTimerReset.setFalse();
			}
		}
	}

	public void resetAchievs() {
		resetAchievs(true);
	}

	public Achiev addAchiev(AchievInfo ai, int status) {
		Achiev achiev = new Achiev();
		achiev.achievs = this;
		achiev.info = ai;
		// A status of 0 means that none was supplied.
		if (status == 0) {
			status = zoo.status.getStatusValue();
		}
		achiev.status = status;
		achiev.setReward(getLockModifiedReward(findReward(ai, status)));
		achievs.add(achiev);
		return achiev;
	}

	/**
	 * copy of the reward with rubies and fragments removed while they are
	 * still locked
	 */
	private AchievRewardInfo getLockModifiedReward(AchievRewardInfo aru) {
		// Works on a copy so the shared reward info is never changed.
		aru = new AchievRewardInfo(aru);
		if (!isRubiesInRewardsUnlocked() && SecuredInt.get(aru.rubies) > 0) {
			aru.rubies.set(0);
		}
		if (!isFragmentsInRewardsUnlocked() && SecuredInt.get(aru.fragments) > 0) {
			aru.fragments.set(0);
		}
		return aru;
	}

	public void claimReward(Achiev a) {
		validate(a.isFulfilled());
		validate(!a.isClaimed());
		validate(a.getReward() != null);
		AchievRewardInfo aru = a.getReward();
		consumeReward(IncomeType.achiev, a, aru.xp, aru.money, aru.tokens, aru.rubies, aru.fragments);
		a.claimed.setTrue();
		// The event is chosen by reward type: tokens > 0 gives the tokens event, anything else
		// gives the money event.
		if (aru.getTokens() > 0) {
			fireEvent(ZooEventType.achievClaimedTokens, a);
		} else {
			fireEvent(ZooEventType.achievClaimedMoney, a);
		}
		updateRewards();
		update();
		save();
	}

	void updateRewards() {
		for (Achiev a : achievs) {
			// Fulfilled unclaimed entries keep the reward they earned. The others take the row
			// nearest the current status, and their status becomes that row's status, which may
			// differ from the zoo's.
			if (a.isFulfilled() && !a.isClaimed()) {
				continue;
			}
			a.setReward(getLockModifiedReward(findReward(a.info, zoo.status.getStatusValue())));
			a.status = a.getReward().status;
		}
	}

	void update() {
		achievs.sort(ACHIEVS_COMPARATOR);
		achievScroll.sort(ACHIEVS_COMPARATOR);
		
		boolean doTintUnclaimed = false;
		// Stops at the first fulfilled unclaimed entry; that entry is enough to tint the list.
		for (int i = achievs.size() - 1; i >= 0; i--) {
			Achiev a = achievs.get(i);
			if (a.isFulfilled() && !a.isClaimed()) {
				doTintUnclaimed = true;
				break;
			}
		}
		unclamied.setBoolean(doTintUnclaimed);
		showAchievsBubble(doTintUnclaimed, !viewedSinceTimerReset.getBoolean());
		boolean videoAdEnabled = true;
		Achiev videoAchiev = null;
		// The last video entry in sorted order wins. The ad is enabled only if such an entry
		// exists and is not yet fulfilled.
		for (Achiev achiev: achievs) {
			if (achiev.isVideo()) {
				videoAchiev = achiev;
			}
		}
		if (videoAchiev == null || videoAchiev.isFulfilled()) {
			videoAdEnabled = false;
		}
		placement.videoAdEnabled.setBoolean(videoAdEnabled);
	}

	public void fulfill(Achiev a) {
		a.fulfilled.setTrue();
		fireEvent(ZooEventType.achievFulfilled, a);
		update();
		save();
	}
	
	public void showAchievsBubble(boolean fulfilled, boolean timerWasUpdated) {
		for (OfficeBuilding building : unitManager.getComponents(OfficeBuilding.class)) {
			// No bubbles while locked, or while the zoo sits at the unlock level with a status
			// claim pending.
			if (lock.isLocked() ||
			    (getLevelValue() == lock.unlockLevel && zoo.status.claimableLevel)) {
				Bubble.removeSafe(zoo.info.officeAchievsFulfilledBubble, building);
				Bubble.removeSafe(zoo.info.officeAchievsTimerRefreshedBubble, building);
				continue;
			}
			if (building.info.type != BuildingType.OFFICE) {
				continue;
			}
			// The fulfilled bubble takes precedence, and only one of the two bubbles is shown at a
			// time.
			if (fulfilled) {
				Bubble.addSafe(zoo.info.officeAchievsFulfilledBubble, building);
				Bubble.removeSafe(zoo.info.officeAchievsTimerRefreshedBubble, building);
			} else if (timerWasUpdated) {
				Bubble.addSafe(zoo.info.officeAchievsTimerRefreshedBubble, building);
				Bubble.removeSafe(zoo.info.officeAchievsFulfilledBubble, building);
			} else {
				Bubble.removeSafe(zoo.info.officeAchievsFulfilledBubble, building);
				Bubble.removeSafe(zoo.info.officeAchievsTimerRefreshedBubble, building);
			}
		}
	}

	/**
	 * Returns an exact status match at once. Otherwise it keeps the closest row by absolute
	 * difference, and a tie keeps the earlier row: rows 2 and 6 for status 4 give 2. It is null
	 * when no row has this achievement's id.
	 */
	public AchievRewardInfo findReward(AchievInfo ai, int status) {
		AchievRewardInfo result = null;
		for (int i = 0; i < achievRewardInfos.size(); i++) {
			AchievRewardInfo aru = achievRewardInfos.getList().get(i);
			if (!aru.achiev.equals(ai.getId())) {
				continue;
			}
			if (status == aru.status) {
				return aru; // exact match
			} else if (result == null // take first, when not found exact
					|| Math.abs(status - result.status) > Math.abs(status - aru.status)) {
				result = aru;
			}
		}
		return result;
	}

	private boolean isUnlocked(AchievInfo a) {
		return zoo.getLevelValue() >= a.unlockLevel;
	}

	public boolean isRubiesInRewardsUnlocked() {
		return zoo.getLevelValue() >= zooInfo.achievsRewardRubiesUnlockLevel;
	}

	public boolean isFragmentsInRewardsUnlocked() {
		return zoo.getLevelValue() >= zooInfo.achievsRewardFragmentsUnlockLevel;
	}

	/**
	 * load() reads the status from version 1, the delays from version 2 and the viewed flag from
	 * version 3.
	 */
	@Override
	public byte getVersion() {
		return 3;
	}
	
	public void achievsViewed() {
		viewedSinceTimerReset.setTrue();
		update();
		save();
	}

	@Override
	public void save(DataIO io) {
		io.writeTaskTime(resetTask);
		io.writeBoolean(false);
		io.writeSize(achievs);
		for (Achiev a : achievs) {
			io.writeIdHash(a.info);
			// status is kept only for fulfilled unclaimed achievs
			io.writeInt(a.isFulfilled() && !a.isClaimed() ? a.status : 0);
			a.save(io);
			io.writeHolder(a.claimed);
		}
		io.writeInt(achievsResetMaxDelay);
		io.writeInt(achievsResetExtraDelay);
		io.writeBoolean(viewedSinceTimerReset.getBoolean());
	}

	@Override
	public void load(DataIO io) {
		// Computed with temporal true because achievsResetExtraDelay is read only later in the
		// stream.
		long taskTime = getResetTaskTime(true);
		long taskDuration = getResetTaskTotalDuration(true);
		resetTask = io.readTaskTime(systemTimeTaskManagerDurable, resetRunnable, taskDuration, taskTime);
		if (resetTask != null && resetTask.isPaused()) {
			resetTask.resume();
		}
		// Consumes the constant false written by save().
		io.readBoolean();
		int size = io.readSize();
		for (int i = 0; i < size; i++) {
			AchievInfo ai = io.readIdHashSafe(achievInfos);
			int status = version > 0 ? io.readInt() : 0;
			Achiev a;
			if (ai == null) {
				// Unknown ids still go through load and readHolder so the following entries stay
				// aligned.
				a = DUMMY_ACHIEV;
			} else {
				// Goes through the registry, so the listener also fills achievScroll or
				// achievMain.
				a = addAchiev(ai, status);
			}
			a.load(io);
			io.readHolder(a.claimed);
		}
		if (version >= 2) {
			achievsResetMaxDelay = io.readInt();
			achievsResetExtraDelay = io.readInt();
		}
		if (version >= 3) {
			viewedSinceTimerReset.setBoolean(io.readBoolean());
		}
	}

	@Bind
	public final ZooTriggerAdapter achievCompletionAdapter = new ZooTriggerAdapter() {
		@Override
		public void onEvent(Callable.CRP<Boolean, TriggerState<?>> checker) {
			// No fulfilment is tracked while the office is locked.
			if (lock.isLocked()) {
				return;
			}
			boolean recalculationNeeded = false;
			// Already fulfilled entries are skipped. The event fires only if the checker actually
			// set fulfilled, while a save happens whenever the checker returns true.
			for (int i = achievs.size() - 1; i >= 0; i--) {
				Achiev a = achievs.get(i);
				if (a.fulfilled.getBoolean()) {
					continue;
				}
				if (checker.call(a)) {
					if (a.fulfilled.getBoolean()) {
						fireEvent(ZooEventType.achievFulfilled, a);
						recalculationNeeded = true;
					}
					save();
				}
			}
			if (recalculationNeeded) {
				update();
			}
		}
	};

	/**
	 * Rewarded views are reported as an achievsVideoAdWatched event with this component as
	 * payload; update() sets videoAdEnabled.
	 */
	public final ZooVideoPlacement placement = new ZooVideoPlacement() {
		@Override
		public ZooVideoPlacementType getType() {
			return ZooVideoPlacementType.Daily_quest;
		}

		@Override
		public com.cm.gfarm.api.zoo.model.Zoo getZoo() {
			return zoo;
		}

		@Override
		public void onRewarded() {
			fireEvent(ZooEventType.achievsVideoAdWatched, Achievs.this);
		}
	};

	public void showVideo(Achiev a) {
		placement.showVideo();
	}

}
