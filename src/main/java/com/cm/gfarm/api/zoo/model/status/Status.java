/*
 * Tracks the zoo's status progression: the statuses obtained, the next one to earn, its
 * requirements, its unlock list and its claim reward. init checks the order of the status table.
 * start either waits for the level lock to open or applies the saved level. applyLevel rebuilds
 * next, the unlocks, the letter message key and current, then saves. setClaimable marks the next
 * status as ready and computes rewards, and claimLevel pays them out and advances one level.
 * Level, claim flags, level-up time and chosen letter indices are persisted, while rewards and
 * unlocks are rebuilt after loading.
 */
package com.cm.gfarm.api.zoo.model.status;

import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestComplexity;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;
import com.cm.gfarm.api.zoo.model.triggers.TriggerState;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerAdapter;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;

import java.util.Comparator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class Status extends ZooAdapter {

	/**
	 * Prefix for the requirement trigger ids built in addRequirement, for example
	 * "status.BUILDING_HAVE.MALL".
	 */
	static final String TRIGGER_ID_PREFIX = "status.";

	/**
	 * Returned by getStatusCurrent and getStatusPrev when there is no such status, so callers get
	 * a non-null value.
	 */
	static final StatusInfo ZERO_STATUS = new StatusInfo();

	/**
	 * Number of statuses obtained, which is also the 0-based index of the next status in statuses:
	 * level 0 means none are earned, and statuses.getByIndex(level) is next.
	 */
	public final MIntHolder level = new MIntHolder(0);

	/**
	 * Null once level reaches statuses.size(), which is what makes isLastStatus true.
	 */
	public final Holder<StatusInfo> next = Holder.Impl.create();

	@Info
	public ZooStatusInfo info;

	@Info
	public InfoSet<StatusInfo> statuses;

	/**
	 * The status at index level - 1, or null at level 0.
	 */
	public StatusInfo current;

	public final Registry<StatusRequirement> requirements = RegistryImpl.create();

	public final Registry<StatusUnlock> unlocks = RegistryImpl.create();

	@Autowired
	public Resources rewards;

	/**
	 * Set by setClaimable and cleared by claimLevel; while it is set, the completion adapter stops
	 * refreshing requirements.
	 */
	public boolean claimableLetter;
	public boolean claimableLevel;
	public String letterMessageKey;
	/**
	 * Total played time of the zoo at the last claim; getTimeSinceStatusUp measures from it.
	 */
	public long statusUpTime;

	@Autowired
	@Bind
	public LevelLock levelLock;

	@Autowired
	public BuildingApi buildingApi;

	/**
	 * Set once by start under the conditions checked there, and persisted from data version 2
	 * onward.
	 */
	boolean update_1_1_135_applied;

	/**
	 * Claiming the letter claims the level in the same step.
	 */
	public void claimLetter() {
		claimLevel();
	}

	/**
	 * Copies the unlocks but drops any whose building needs a higher level than getLevelValue();
	 * for example, a building with unlockLevel 8 is left out at level 5. Unlocks without a
	 * building always pass.
	 */
	public Registry<StatusUnlock> getGainedUnlocks() {
		Registry<StatusUnlock> result = RegistryImpl.create();
		for (StatusUnlock statusUnlock : unlocks) {
			if (statusUnlock.building != null) {
				if (statusUnlock.building.unlockLevel > getLevelValue()) {
					statusUnlock = null;
				}
			}
			if (statusUnlock != null) {
				result.add(statusUnlock);
			}
		}
		return result;
	}

	/**
	 * Does nothing when there is no next status or a claim is already pending, so the rewards are
	 * not recomputed and the event is not fired twice.
	 */
	public void setClaimable() {
		if (next.isNull()) {
			return;
		}
		// Player already claim for current level
		if (claimableLetter || claimableLevel) {
			return;
		}
		claimableLetter = true;
		claimableLevel = false;
		updateRewards();
		fireEvent(ZooEventType.statusClaimable, this);
	}

	@Bind
	public final ZooTriggerAdapter completionAdapter = new ZooTriggerAdapter() {
		@Override
		public void onEvent(Callable.CRP<Boolean, TriggerState<?>> callback) {
			// Returns early while a claim is pending or the status is locked, so requirement flags
			// stay frozen during those times.
			if (null == next || claimableLetter || levelLock.isLocked()) {
				return;
			}
			// update all requirements fulfilled flags
			boolean fulfilled = true;
			for (StatusRequirement statusRequirement : requirements) {
				// The callback refreshes the requirement's trigger state, so the fulfilled flag
				// read next is current.
				callback.call(statusRequirement);
				boolean requirementFulfilled = statusRequirement.fulfilled.getBoolean();
				if (fulfilled) {
					fulfilled = requirementFulfilled;
				}
			}
		};
	};

	final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// Acts only when the lock turns off: progression starts at level 0 without clearing
			// the claim flags.
			if (!newValue.value) {
				applyLevel(0, false);
				fireEvent(ZooEventType.statusUnlock, Status.this);
			}
		};
	};

	@Override
	public void init() {
		super.init();
		levelLock.unlockLevel = zooInfo.statusUnlockLevel;
		for (int i = 0, n = statuses.size(); i < n; i++) {
			// Requires the ids "1", "2", ... in table order, so that index i holds level i + 1;
			// applyLevel, getStatusInfo and getNextIndex rely on that mapping.
			validate(Integer.parseInt(statuses.getByIndex(i).id) == i + 1);
		}
		unlocks.setComparator(new Comparator<StatusUnlock>() {
			@Override
			public int compare(StatusUnlock o1, StatusUnlock o2) {
				// Sorts by type in the declaration order of StatusUnlockType, and within the same
				// type puts office buildings first.
				int i = o1.type.ordinal() - o2.type.ordinal();
				if (i == 0) {
					BuildingType type1 = o1.getBuildingType();
					BuildingType type2 = o2.getBuildingType();
					i = (type1.office ? 0 : 1) - (type2.office ? 0 : 1);
				}
				return i;
			}
		});
	}

	@Override
	public void clear() {
		super.clear();
		current = null;
		next.setNull();
		level.setInt(0);
		requirements.clear();
		unlocks.clear();
		claimableLetter = false;
		claimableLevel = false;
		// change handlers
		if (levelLock.locked.getListeners().contains(lockedListener)) {
			levelLock.locked.removeListener(lockedListener);
		}
		shownLetterMessageIndices.clear();
		letterMessageKey = null;
	}

	final XprVar varStatus = new XprVar("s");
	final XprVar varAmount = new XprVar("a");
	final XprContext xprContext = new XprContext(varStatus, varAmount);

	public final IntArray shownLetterMessageIndices = new IntArray();

	/**
	 * Applies given level and resets claimable flags if reset=true
	 */
	public void applyLevel(int level, boolean reset) {
		// With reset false, a pending claim survives; start and the lock listener both call this
		// with false.
		if (reset) {
			claimableLetter = false;
			claimableLevel = false;
		}
		next.setNull();
		// Requirements and unlocks are rebuilt from scratch on each call.
		requirements.removeAll();
		unlocks.removeAll();
		// When level equals statuses.size(), every status has been earned: next stays null and
		// only current and level are updated.
		if (statuses.size() > level) {

			// select letter message
			if (shownLetterMessageIndices.size < level) {
				// Pads skipped levels with -1 so that the list index matches the level.
				for (int i = shownLetterMessageIndices.size; i < level; i++) {
					shownLetterMessageIndices.add(-1);
				}
			}
			// A letter is chosen once per level. If the list is already longer, the stored choice
			// is reused, and because the list is saved, the message stays the same across
			// restarts.
			if (shownLetterMessageIndices.size == level) {
				// add first not shown
				for (int i = 0; i < info.letterMessageCount; i++) {
					// For example, with letterMessageCount 3, levels 0, 1 and 2 get 0, 1 and 2,
					// and level 3 falls through to the random pick.
					if (!shownLetterMessageIndices.contains(i)) {
						shownLetterMessageIndices.add(i);
						break;
					}
				}
				// Every letter has been used. With a single message the last one repeats. A -1
				// padding entry lets any index pass.
				if (shownLetterMessageIndices.size == level) {
					// all shown, pick a random one other than the last
					int lastIndex = shownLetterMessageIndices.get(shownLetterMessageIndices.size - 1);
					int index;
					do {
						// Repeats until the pick differs from the previous level's index, unless
						// there is only one message.
						index = randomizer.randomInt(info.letterMessageCount);
					} while (index == lastIndex && info.letterMessageCount > 1);
					shownLetterMessageIndices.add(index);
				}
			}
			validate(shownLetterMessageIndices.size > level);
			// For example, level 2 with the list [0, 1, 2] gives "statusLetterText_2".
			letterMessageKey = "statusLetterText_" + shownLetterMessageIndices.get(level);

			StatusInfo statusInfo = statuses.getByIndex(level);
			next.set(statusInfo);
			// add unlocks
			StatusUnlock statusUnlock = new StatusUnlock(StatusUnlockType.BEAUTY);
			statusUnlock.beautyPoints = statusInfo.beautyPoints;
			unlocks.add(statusUnlock);
			// add salary unlocks
			if (level == zoo.achievs.lock.unlockLevel - 1) {
				// Reached when level is one below the achievement lock's unlockLevel. With
				// unlockLevel 5, level 4 adds SALARY, levels from 5 on add SALARY_GROW, and lower
				// levels add neither.
				statusUnlock = new StatusUnlock(StatusUnlockType.SALARY);
				unlocks.add(statusUnlock);
			} else if (level > zoo.achievs.lock.unlockLevel - 1) {
				statusUnlock = new StatusUnlock(StatusUnlockType.SALARY_GROW);
				unlocks.add(statusUnlock);
			}
			// add upgrades unlocks
			for (BuildingUpgradeInfo upgrade : buildingApi.upgrades) {
				// Only upgrades that require the next status are kept; its getLevel() equals level
				// + 1.
				if (statusInfo.getLevel() == upgrade.requiredStatus) {
					BuildingInfo building = buildingApi.getBuildingInfo(upgrade.buildingId);
					// exclude duplicate upgrades
					boolean found = false;
					// Keeps one UPGRADE unlock per building. A later upgrade for the same building
					// replaces the stored one only if its level is higher, so levels 2 and then 3
					// keep 3.
					for (int i = unlocks.size() - 1; i >= 0; i--) {
						StatusUnlock unlock = unlocks.get(i);
						if (unlock.upgrade != null && unlock.building == building) {
							found = true;
							// keep the higher upgrade level
							if (unlock.upgrade.level < upgrade.level) {
								unlock.upgrade = upgrade;
							}
							break;
						}
					}
					// Upgrades whose building id resolves to no BuildingInfo are skipped.
					if (!found && building != null) {
						statusUnlock = new StatusUnlock(StatusUnlockType.UPGRADE);
						statusUnlock.building = building;
						statusUnlock.upgrade = upgrade;
						unlocks.add(statusUnlock);
					}
				}
			}
			// add buildings unlocks
			updateUnlocksBuildings();
		}
		// Drops reward entries with zero amounts.
		rewards.removeZero();
		current = level > 0 ? statuses.getByIndex(level - 1) : null;
		this.level.setInt(level);
		// State is persisted on every level change.
		save();
	}

	/**
	 * Adds a BUILDING unlock for each building opened by the next status and within
	 * getLevelValue(). Entries already listed are skipped, so repeated calls add no duplicates. It
	 * runs from applyLevel and again after a player level-up claim, so buildings whose level
	 * requirement is met later join the list.
	 */
	void updateUnlocksBuildings() {
		if (next.isNull()) {
			return;
		}
		int zooLevel = getLevelValue();
		for (BuildingInfo buildingInfo : buildingApi.buildings) {
			if (next.get().getLevel() == buildingInfo.unlockStatus) {
				// Buildings that need a higher level wait for a later call.
				if (buildingInfo.unlockLevel <= zooLevel) {
					boolean found = false;
					for (int i = unlocks.size() - 1; i >= 0; i--) {
						StatusUnlock unlock = unlocks.get(i);
						if (unlock.building == buildingInfo && unlock.type == StatusUnlockType.BUILDING) {
							found = true;
						}
					}
					if (!found) {
						StatusUnlock statusUnlock = new StatusUnlock(StatusUnlockType.BUILDING);
						statusUnlock.building = buildingInfo;
						unlocks.add(statusUnlock);
					}
				}
			}
		}
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case playerLevelUpClaimed:
			updateUnlocksBuildings();
			break;
		default:
			break;
		}
	};

	@Override
	public void start() {
		super.start();
		// While locked, the code only listens for the unlock; the level is applied when the lock
		// opens.
		if (levelLock.isLocked()) {
			// add locking handler
			levelLock.locked.addListener(lockedListener);
		} else {
			// mark the 1.1.135 update as applied
			if (!update_1_1_135_applied) {
				if (!zoo.isVisiting()) {
					// Sets the flag only for a zoo that is not being visited, with
					// getStatusValue() equal to 12, and when the game reports an update from
					// ZooVersion.V_1_1_135 or earlier to a later version.
					if (getStatusValue() == 12 && game != null && game.update
							&& game.lastVersionCode <= ZooVersion.V_1_1_135.code()
							&& game.versionCode > ZooVersion.V_1_1_135.code()) {
						update_1_1_135_applied = true;
					}
				}
			}
			// Rebuilds next and the unlocks from the saved level. reset is passed only when no
			// claim is pending, so a saved pending claim survives.
			applyLevel(level.getInt(), !claimableLetter && !claimableLevel);
		}
		// Rewards are not saved, so a pending claim needs them recomputed after loading.
		if (claimableLetter) {
			updateRewards();
		}
	}

	/**
	 * Builds a requirement with its trigger and amount, linked to this status but not registered;
	 * addRequirement does the registering.
	 */
	public StatusRequirement createRequirement(ZooTriggerType trigger, int amount) {
		StatusRequirement requirement = new StatusRequirement();
		requirement.status = this;
		TriggerInfo triggerInfo = new TriggerInfo();
		requirement.info = triggerInfo;
		triggerInfo.trigger = trigger;
		triggerInfo.amount = amount;
		return requirement;
	}

	/**
	 * Registers a requirement and fills in its id, visitor id and goToSteps navigation from the
	 * trigger and building type.
	 */
	void addRequirement(StatusRequirement requirement) {
		TriggerInfo triggerInfo = requirement.info;
		StringBuilder sb = StringHelper.clearSB();
		sb.append(triggerInfo.trigger.name());
		if (triggerInfo.buildingType != null) {
			sb.append('.');
			sb.append(triggerInfo.buildingType.name());
			// Any requirement with a building type gets the buildings visitor; the species
			// triggers below override it.
			triggerInfo.visitorId = zooInfo.statusReqBuildingsVisitorId;
		}
		// navigation steps and visitor for requirement
		switch (triggerInfo.trigger) {
		case BUILDING_HAVE:
			triggerInfo.visitorId = zooInfo.statusReqBuildingsVisitorId;
			if (triggerInfo.buildingType != null) {
				switch (triggerInfo.buildingType) {
				case ATTRACTION:
					triggerInfo.goToSteps = fmt("openShopTab(tab=%s),setZooMode(shop)", ShopSectionType.BUILDINGS);
					break;
				case MALL:
					triggerInfo.goToSteps = fmt("centerViewport(filter='buildingType=%s and not buildingState=READY',filter='buildingType=%s',best='maxUpgradeLevel,closestToViewportCenter',nounit='openShopTab(tab=%s),setZooMode(shop)')",
							BuildingType.MALL, BuildingType.ATTRACTION, ShopSectionType.BUILDINGS);
					break;
				case DECORATION:
					triggerInfo.goToSteps = fmt("openShopTab(tab=%s),setZooMode(shop)",
							ShopSectionType.DECORATIONS_FURNITURE);
					break;
				default:
					break;
				}
			}
			break;
		case BABIES_HAVE:
		case SPECIES_FAMILY_HAVE:
			triggerInfo.goToSteps = "centerViewport(filter='buildingType=HABITAT and !habitatWithBaby',best='settlement,closestToViewportCenter', nounit='openShopTab(tab="
					+ ShopSectionType.SPECIES + "),setZooMode(shop)')";
			triggerInfo.visitorId = zooInfo.statusReqSpeciesVisitorId;
			break;
		case SPECIES_HAVE:
			triggerInfo.goToSteps = "centerViewport(filter='buildingType=HABITAT and speciesCount<2', best='settlement,closestToViewportCenter', nounit='openShopTab(tab="
					+ ShopSectionType.SPECIES + "),setZooMode(shop)')";
			triggerInfo.visitorId = zooInfo.statusReqSpeciesVisitorId;
			break;
		case LIBRARY_SPECIES_HAVE:
			triggerInfo.goToSteps = "setZooMode(" + ZooMode.lab + ")";
			triggerInfo.visitorId = zooInfo.statusReqSpeciesVisitorId;
			break;
		default:
			break;
		}
		// For example, BUILDING_HAVE with MALL gives "status.BUILDING_HAVE.MALL"; without a
		// building type the id is just the trigger name.
		triggerInfo.id = TRIGGER_ID_PREFIX + sb.toString();
		requirements.add(requirement);
	}

	public void claimLevel() {
		// Credits the rewards from updateRewards as status income before advancing.
		resources.add(IncomeType.status, this, rewards);
		claimableLetter = false;
		applyLevel(level.getInt() + 1, true);
		fireEvent(ZooEventType.statusClaimed, Status.this);
		// Recorded after the claim, so getTimeSinceStatusUp counts from this moment.
		statusUpTime = zoo.metrics.totalPlayedTime;
	}

	/**
	 * Statuses up to current's level count as obtained; none do at level 0.
	 */
	public boolean isObtained(StatusInfo statusInfo) {
		if (current == null) {
			return false;
		}
		return statusInfo.getLevel() <= current.getLevel();
	}

	/**
	 * Takes a 1-based status level, so an index of 1 returns the first entry.
	 */
	public StatusInfo getStatusInfo(int index) {
		return statuses.getByIndex(index - 1);
	}

	public CharSequence getNextName() {
		StatusInfo si = next.get();
		return (si == null) ? null : si.getName();
	}

	public int getNextIndex() {
		StatusInfo si = next.get();
		return (si == null) ? 0 : si.getLevel();
	}

	public long getTimeSinceStatusUp() {
		return zoo.metrics.totalPlayedTime - statusUpTime;
	}

	@Override
	public byte getVersion() {
		return 4;
	}

	@Override
	public void save(DataIO out) {
		// Field order defines the stored format; new fields are appended at the end, and
		// getVersion is raised with each addition.
		out.writeHolder(level);
		out.writeBoolean(claimableLetter);
		// ==== 1 ->
		out.writeLong(statusUpTime);
		// === 2 ->
		out.writeBoolean(update_1_1_135_applied);
		// === 3 ->
		out.writeBoolean(claimableLevel);
		// === 4 ->
		out.writeArray(shownLetterMessageIndices);
	}

	@Override
	public void load(DataIO in) {
		// Reads fields in the order save writes them. Fields added after the stored data's version
		// are not read and keep their current values.
		in.readHolder(level);
		claimableLetter = in.readBoolean();
		// === 1 ->
		if (version >= 1) {
			statusUpTime = in.readLong();
		}
		// === 2 ->
		if (version >= 2) {
			update_1_1_135_applied = in.readBoolean();
		}
		// === 3 ->
		if (version >= 3) {
			claimableLevel = in.readBoolean();
		}
		// === 4 ->
		if (version >= 4) {
			in.readArray(shownLetterMessageIndices);
		}
	}

	public void showInfo() {
		// There is no info to show once every status is earned.
		if (isLastStatus()) {
			return;
		}
		fireEvent(ZooEventType.statusShowInfo, this);
	}

	public void showHelp() {
		fireEvent(ZooEventType.statusShowHelp, this);
	}

	public boolean isNoStatus() {
		return getStatusValue() == 0;
	}

	public boolean isLastStatus() {
		// True only after at least one status has been earned and none remain.
		return current != null && next.isNull();
	}

	public StatusInfo getStatusCurrent() {
		return LangHelper.nvl(current, ZERO_STATUS);
	}

	public StatusInfo getStatusPrev() {
		if (current == null) {
			return ZERO_STATUS;
		}
		// Returns the status before current, or ZERO_STATUS at levels 0 and 1.
		int index = statuses.indexOf(current);
		if (index == 0) {
			return ZERO_STATUS;
		} else {
			return LangHelper.nvl(statuses.getByIndex(index - 1), ZERO_STATUS);
		}
	}

	public StatusInfo getStatusNext() {
		return next.get();
	}

	public void show() {
		fireEvent(ZooEventType.statusShow, this);
	}

	public void updateRewards() {
		// Starts from the next status's full reward and subtracts what quests already paid. First
		// the easy-quest share times completedQuestCount is removed, then the share of each
		// fulfilled quest per monitor, indexed by complexity ordinal. Example: rewardXp 100, easy
		// questXp 10 and 3 completed quests give 70; one fulfilled quest with questXp 20 brings it
		// to 50.
		rewards.clear();
		StatusInfo nsi = next.get();
		// At the last status the rewards stay empty.
		if (nsi == null) {
			return;
		}

		int n = zoo.statusQuests.completedQuestCount;
		int rewardXP = nsi.rewardXp - nsi.questXp[StatusQuestComplexity.easy.ordinal()] * n;
		int rewardM = nsi.rewardMoney - nsi.questMoney[StatusQuestComplexity.easy.ordinal()] * n;
		int rewardT = nsi.rewardToken - n * nsi.questGold[StatusQuestComplexity.easy.ordinal()];

		for (StatusMonitor monitor : zoo.statusMonitors.monitors) {
			for (int i = 0; i < monitor.fulfilledStatusQuests.size; i++) {
				StatusQuestComplexity sqc = monitor.fulfilledStatusQuests.get(i);
				rewardXP -= nsi.questXp[sqc.ordinal()];
				rewardM -= nsi.questMoney[sqc.ordinal()];
				rewardT -= nsi.questGold[sqc.ordinal()];
			}
		}
		// Each amount is granted only if it is at least its minimum from info; negative results
		// from the subtractions are dropped the same way.
		if (rewardXP >= info.rewardMinXp) {
			rewards.add(ResourceType.XP, rewardXP);
		}
		if (rewardM >= info.rewardMinMoney) {
			rewards.add(ResourceType.MONEY, rewardM);
		}
		if (rewardT >= info.rewardMinToken) {
			rewards.add(ResourceType.TOKEN, rewardT);
		}
	}

	public boolean isLocked() {
		return levelLock.isLocked();
	}

	public boolean isStatusPointsRewardVisible() {
		// Visible while the right bar is below full progress.
		return zoo.statusMonitors.barRight.getProgressNormal() < 1.0F;
	}
}
