/*
 * Runs the zoo's management tasks: it spawns them on buildings, moves them through waiting,
 * progress, fulfilled and disposing states, pays out rewards and persists them. Spawning starts
 * only after the level lock opens. Before that, start() registers lockedListener, which spawns one
 * task once the lock drops and arms the generator timer. Each time the timer fires, exec() creates
 * enough tasks to cover the overdue time, up to the configured maximum, then re-arms itself. Only
 * one task may be in progress at once. The manageableUnitInfo is looked up by unit id in
 * getQualifiedManageableUnits, createManagementTask and load, so a unit without an entry never
 * gets a task.
 */
package com.cm.gfarm.api.zoo.model.management;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.components.OfficeBuilding;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitGroup;
import com.cm.gfarm.api.zoo.model.management.tasks.ManageableUnitInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInfo;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Func;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public class Management extends ZooAdapter {

	/**
	 * The unlock level is copied from managementInfo in init(), so init() must run before start()
	 * checks the lock.
	 */
	@Autowired
	@Bind
	public LevelLock levelLock;

	@Info("manageableUnits")
	public InfoSet<ManageableUnitInfo> manageableUnits;
	@Info
	public ManagementInfo managementInfo;
	@Info("managingTasks")
	public InfoSet<ManagementTaskInfo> managingTaskInfos;
	@Info("managementRewards")
	public InfoSet<ManagementRewardInfo> rewardInfos;

	/**
	 * True while at least one management task is active
	 */
	public final MBooleanHolder managementRequired = new MBooleanHolder(false);

	/**
	 * Counts fulfilled tasks per task type, drives isHintNeeded and is saved with the zoo. init()
	 * seeds every known type with 0; clear() sets the counts back to 0 but keeps the keys.
	 */
	public final ObjectIntMap<ManagementTaskInfo> managmentTasksFulfilled = new ObjectIntMap<ManagementTaskInfo>();

	/**
	 * Added in start() only while the lock is still on.
	 */
	final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> field, MBoolean newValue, MBoolean oldValue) {
			// Runs only when the lock value changes from true to false. A visited zoo never spawns tasks.
			if (oldValue.value && !newValue.value) {
				if (!zoo.isVisiting()) {
					createManagementTask(false);
					scheduleTaskGeneration();
				}
			}
		}
	};

	@Bind(".systemTimeTaskManager")
	public final SystemTimeScheduler generator = new SystemTimeScheduler() {

		@Override
		public void exec() {
			if (zoo.isVisiting()) {
				return;
			}
			if (levelLock.isLocked()) {
				return;
			}
			// The overdue time is consumed in steps of the generation delay, and each step adds
			// one task. Example: 250 s overdue, a 100 s delay, max 3 and 0 current tasks gives
			// 150, then 50, then -50, so three tasks are created.
			float secondsOverdue = taskOverdueSec;
			if (secondsOverdue > 0) {
				int currentManagmentTasks = getActiveManagementTasks().size;
				log("seconds overdue: " + secondsOverdue + " curr tasks: "
						+ currentManagmentTasks + " to max: " + managementInfo.maxManagementTasks);
				while ((currentManagmentTasks < managementInfo.maxManagementTasks) && (secondsOverdue > 0)) {
					currentManagmentTasks++;
					secondsOverdue -= managementInfo.nextTaskGenerationDelay;
					createManagementTask(false);
				}
			}
			// Re-arms the timer even when nothing was overdue; a locked or visited zoo returns
			// earlier and never re-arms.
			scheduleTaskGeneration();
		}

	};

	/**
	 * Called twice for a fulfilled task. The first call marks it disposing and reschedules itself
	 * after the scale-out duration; the second call sees a state other than fulfilled and destroys
	 * the task. Any other state is destroyed at once.
	 */
	final Callable.CP<Unit> managementTaskDestroyCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			ManagementTask task = unit.get(ManagementTask.class);
			if (task.taskState.is(ManagementTaskState.fulfilled)) {
				task.taskState.set(ManagementTaskState.disposing);
				task.fulfillDestroyTask.scheduleAfter(this, managementInfo.miniGameScaleOutDuration);
			} else {
				destroyManagementTask(task, false);
			}
		}

	};

	private Func.F1<ManagementRewardInfo> rewardWeightFunc = new Func.F1<ManagementRewardInfo>() {
		@Override
		public float eval(ManagementRewardInfo info) {
			return info.weight;
		}
	};

	/**
	 * A bound of 0 or less means there is no limit. Example: minLevel 5 and maxLevel 0 reject
	 * level 3 and accept level 10.
	 */
	private Filter<ManagementRewardInfo> rewardFilter = new Filter<ManagementRewardInfo>() {

		@Override
		public boolean accept(ManagementRewardInfo info) {
			int currentLevel = zoo.getLevel().getInt();
			if ((info.minLevel > 0) && (currentLevel < info.minLevel)) {
				return false;
			}
			if ((info.maxLevel > 0) && (currentLevel > info.maxLevel)) {
				return false;
			}
			return true;
		}

	};

	@Override
	public void init() {
		super.init();
		levelLock.unlockLevel = managementInfo.unlockLevel;

		for (ManagementTaskInfo taskInfo : managingTaskInfos.getList()) {
			managmentTasksFulfilled.put(taskInfo, 0);
		}
	}

	@Override
	public void clear() {
		super.clear();
		// The listener was only added while locked, so it is removed only if present.
		if (levelLock.locked.getListeners().contains(lockedListener)) {
			levelLock.locked.removeListener(lockedListener);
		}
		managementRequired.setFalse();
		generator.cancel();
		for (ManagementTaskInfo taskInfo : managmentTasksFulfilled.keys()) {
			managmentTasksFulfilled.put(taskInfo, 0);
		}
	}

	@Override
	public void start() {
		super.start();
		if (levelLock.isLocked() == false) {
			scheduleTaskGeneration();
		} else {
			levelLock.locked.addListener(lockedListener);
		}

		updateManagementRequired();
	}

	/**
	 * A pending timer is left untouched, so repeated calls never push the next spawn further out.
	 */
	void scheduleTaskGeneration() {
		if (this.generator.isPending()) {
			return;
		}
		this.generator.scheduleAfter(managementInfo.nextTaskGenerationDelay);
		save();
	}

	/**
	 * Without forceSpawn, nothing is created once the active count reaches maxManagementTasks.
	 * forceSpawn skips only that cap; a unit and a task type must still be found.
	 */
	public ManagementTask createManagementTask(boolean forceSpawn) {
		if (getActiveManagementTasks().size >= managementInfo.maxManagementTasks && !forceSpawn) {
			return null;
		}

		Unit unit = getNextManagementTaskUnit();
		if (unit == null) {
			return null;
		}

		return createManagementTask(unit);
	}

	public ManagementTask createManagementTask(Unit unit) {
		ManagementTaskType taskType = getNextManagementTaskType(unit);

		if (taskType == null) {
			return null;
		} else {
			return createManagementTask(unit, taskType);
		}
	}

	/**
	 * A unit holds at most one task: any existing one is removed with its event before the new
	 * component is added. The new task starts in the waiting state and flips managementRequired
	 * on.
	 */
	public ManagementTask createManagementTask(Unit unit, ManagementTaskType taskType) {

		if (unit == null || taskType == null) {
			return null;
		}

		ManagementTask existingTask = unit.find(ManagementTask.class);
		if (existingTask != null) {
			existingTask.removeWithEvent();
		}

		Obj obj = unit.get(Obj.class);
		ManagementTask task = unit.createComponent(ManagementTask.class);
		task.management = this;
		task.managedObjInfo = obj.info;
		task.taskInfo = getTaskInfo(taskType);
		task.managedUnitInfo = manageableUnits.findById(unit.getId());
		Building building = unit.find(Building.class);

		unit.addComponent(task);
		fireEvent(ZooEventType.managementCreated, this);
		task.setState(ManagementTaskState.waiting);
		updateManagementRequired();

		save();
		return task;
	}

	public Unit getNextManagementTaskUnit() {

		// Picks a group list from the map and then a unit from that list. When every candidate is
		// filtered out, it retries with units that already have an active task.
		Map<ManageableUnitGroup, List<Unit>> availableUnits = getQualifiedManageableUnits(false);

		// fallback to any available object including ones that already have a task running
		if (availableUnits.size() == 0) {
			availableUnits = getQualifiedManageableUnits(true);
		}

		List<Unit> randomList = randomizer.randomElement(availableUnits);
		if (randomList != null && !randomList.isEmpty()) {
			return randomizer.randomElement(randomList);
		} else {
			return null;
		}
	}

	public ManagementTaskType getNextManagementTaskType(Unit u) {
		ManageableUnitInfo mui = manageableUnits.findById(u.getId());
		if (mui == null) {
			return null;
		} else {
			return randomizer.randomElement(mui.availableTasks);
		}
	}

	public Array<ManagementTask> getActiveManagementTasks() {
		return getComponents(ManagementTask.class);
	}

	/**
	 * Groups the buildings that may receive a task by their group label. It skips units with no
	 * manageable entry, buildings being built or upgraded, buildings outside the bought sectors
	 * unless allowed, units already carrying a task, locked offices and habitats with neither a
	 * male nor a female.
	 */
	public Map<ManageableUnitGroup, List<Unit>> getQualifiedManageableUnits(boolean ignoreWithTask) {
		Map<ManageableUnitGroup, List<Unit>> result = new HashMap<ManageableUnitGroup, List<Unit>>();

		for (Building building : zoo.unitManager.getComponents(Building.class)) {
			Unit unit = building.getUnit();

			ManageableUnitInfo manageableUnitInfo = manageableUnits.findById(unit.getId());
			if (manageableUnitInfo == null) {
				continue;
			}

			if (!ignoreWithTask && hasActiveTaskForUnitId(unit.getId())) {
				continue;
			}

			if (building.state.is(BuildingState.BUILDING, BuildingState.UPGRADING)) {
				continue;
			}

			// ignore units outside the bought zoo area unless allowed
			if (!zoo.sectors.isBoundsInBoughtSector(building.bounds) && !manageableUnitInfo.canBeOutsideZoo) {
				continue;
			}

			// ignore units with tasks
			ManagementTask existingTask = unit.find(ManagementTask.class);
			if (existingTask != null) {
				continue;
			}

			// ignore locked office buildings
			OfficeBuilding officeBuilding = building.find(OfficeBuilding.class);
			if (officeBuilding != null && officeBuilding.locked.getBoolean()) {
				continue;
			}

			// ignore empty habitats

			Habitat habitat = unit.find(Habitat.class);
			if (habitat != null) {
				if (habitat.male.isNull() && habitat.female.isNull()) {
					continue;
				}
			}

			List<Unit> list = result.get(manageableUnitInfo.groupLabel);
			if (list == null) {
				list = new ArrayList<Unit>();
				result.put(manageableUnitInfo.groupLabel, list);
			}
			list.add(unit);

		}

		return result;
	}

	private boolean hasActiveTaskForUnitId(String unitId) {
		for (ManagementTask task : getActiveManagementTasks()) {
			if (task.managedObjInfo.getId().equals(unitId)) {
				return true;
			}
		}

		return false;
	}

	public List<ManagementTaskType> getPossibleTasksForUnit(Unit u) {

		ManageableUnitInfo mui = manageableUnits.findById(u.getId());
		if (mui == null) {
			return null;
		}
		// Returns a fixed-size list view over the info's array.
		return Arrays.asList(mui.availableTasks);
	}

	private ManagementTaskInfo getTaskInfo(ManagementTaskType taskType) {
		for (ManagementTaskInfo info : managingTaskInfos.getList()) {
			if (info.taskType == taskType) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Moves a waiting task to progress only when no other task is in progress, so at most one runs
	 * at a time. It returns false when the start is refused.
	 */
	public boolean startTask(ManagementTask task) {

		if (task == null) {
			return false;
		}

		if (task.taskState.isNot(ManagementTaskState.waiting)) {
			return false;
		}

		if (getCurrentRunningManagementTask() != null) {
			return false;
		}

		task.setState(ManagementTaskState.progress);

		save();
		fireEvent(ZooEventType.managementBegin, task);
		return true;
	}

	/**
	 * Only a task in progress can be fulfilled. It bumps the per-type counter and schedules the
	 * two-step destruction after the type's termination delay. In a visited zoo it returns before
	 * granting a reward and before saving.
	 */
	public void fulfillTask(ManagementTask task) {
		if (task == null) {
			return;
		}

		if (task.taskState.isNot(ManagementTaskState.progress)) {
			return;
		}

		int prevValue = managmentTasksFulfilled.get(task.taskInfo, 0);
		managmentTasksFulfilled.put(task.taskInfo, prevValue + 1);

		task.setState(ManagementTaskState.fulfilled);
		task.fulfillDestroyTask.scheduleAfter(managementTaskDestroyCallback, task.taskInfo.terminationDelay);
		fireEvent(ZooEventType.managementTaskFulfilled, task);

		if (zoo.isVisiting()) {
			// reward only in home zoo
			return;
		}

		grantReward(task.gameRule.isDoubleRewardReached());

		save();
	}

	/**
	 * Puts a task in progress back to waiting so it can be started again. A cancel fires its event
	 * through runNextTime instead of at once.
	 */
	public void terminateTask(ManagementTask task, boolean canceled) {

		if (task == null) {
			return;
		}

		if (task.taskState.isNot(ManagementTaskState.progress)) {
			return;
		}

		if (!canceled) {
			fireEvent(ZooEventType.managementEnd, task);
		} else {
			runNextTime(new Runnable() {
				@Override
				public void run() {
					fireEvent(ZooEventType.managementCancel, task);
				}
			});
		}

		task.setState(ManagementTaskState.waiting);
		save();
	}

	public void destroyManagementTask(ManagementTask task, boolean deleteUnitTasks) {
		if (task == null) {
			return;
		}
		// Setting the state to none before removal lets the task react before it leaves the unit.
		// managementFulfilled is fired only when deleteUnitTasks is false.
		task.setState(ManagementTaskState.none);
		task.removeWithEvent();
		updateManagementRequired();
		if (!deleteUnitTasks) {
			fireEvent(ZooEventType.managementFulfilled, this);
		}
		save();
	}

	public ManagementTask getCurrentRunningManagementTask() {
		for (ManagementTask task : getComponents(ManagementTask.class)) {
			if (task.taskState.is(ManagementTaskState.progress)) {
				return task;
			}
		}
		return null;
	}

	private void updateManagementRequired() {
		int activeTasks = getActiveManagementTasks().size;
		managementRequired.setBoolean(activeTasks > 0);
	}

	public void showHelp() {
		fireEvent(ZooEventType.managementShowHelp, this);
	}

	/**
	 * Example: with showHintTimesPerFulfilledTaskType 3, a type fulfilled twice still gets a hint
	 * and a third fulfilment ends it.
	 */
	public boolean isHintNeeded(ManagementTask managementTask) {
		return managmentTasksFulfilled.get(managementTask.taskInfo, 0) < managementInfo.showHintTimesPerFulfilledTaskType;
	}

	private void log(String msg) {
		if (log.isDebugEnabled()) {
			log.debug("[ZooManagement] " + msg);
		}
	}

	// load / save

	@Override
	public byte getVersion() {
		return 2;
	}

	@Override
	public void save(DataIO io) {
		Array<ManagementTask> components = getComponents(ManagementTask.class);
		int count = io.writeSize(components);
		for (int i = 0; i < count; i++) {
			ManagementTask task = components.get(i);
			io.writeEnum(task.taskInfo.taskType);
			io.writeEnumHolder(task.taskState);
			io.writeFloat(0.0f);
			Building building = task.find(Building.class);
			if (building != null) {
				io.writeEnum(ObjType.BUILDING);
				io.writeInt(building.buildingId);
			}
		}
		generator.save(io);
		io.writeIdHashIntMap(managmentTasksFulfilled);

	}

	@Override
	public void load(DataIO io) {

		int count = io.readSize();
		for (int i = 0; i < count; i++) {
			ManagementTaskType taskType = io.readEnumSafe(ManagementTaskType.class);
			ManagementTaskState taskState = io.readEnumSafe(ManagementTaskState.class);
			// Reads and discards the float written as 0.
			io.readFloat();
			ObjType objType = io.readEnumSafe(ObjType.class);
			switch (objType) {
			case BUILDING: {
				int buildingId = io.readInt();
				// Fulfilled tasks are not restored, nor any in a visited zoo (its owner's; the visit's
				// come from FriendsManagement, within the daily limit), but their building id is
				// still read to keep the stream aligned.
				if (taskState == ManagementTaskState.fulfilled || zoo.isVisiting()) {
					continue;
				}
				Building building = zoo.buildings.findBuilding(buildingId);
				if (building == null) {
					continue;
				}
				Unit unit = building.getUnit();
				ManageableUnitInfo mui = manageableUnits.findById(unit.getId());
				if (mui == null) {
					continue;
				}
				// Watering and washing tasks are dropped here: break leaves the switch before the
				// task is built. A restored task is always reset to waiting, so a task in progress
				// does not resume.
				ManagementTaskInfo taskInfo = getTaskInfo(taskType);
				if (taskInfo.taskType == ManagementTaskType.watering
						|| taskInfo.taskType == ManagementTaskType.washing) {
					break;
				}
				Obj obj = unit.get(Obj.class);
				ManagementTask task = unit.createComponent(ManagementTask.class);
				task.management = this;
				task.managedObjInfo = obj.info;
				task.taskInfo = taskInfo;
				task.managedUnitInfo = mui;
				unit.addComponent(task);
				fireEvent(ZooEventType.unitComponentAdded, task);
				task.setState(ManagementTaskState.waiting);
			}
			}
		}
		long nextTaskGenerationDelay = managementInfo.nextTaskGenerationDelay;
		// The generation delay is passed to the generator multiplied by 1000.
		generator.load(io, nextTaskGenerationDelay * 1000);
		// Only data written at version 2 or later carries the fulfilled counts, so older data
		// keeps the zeros set by init().
		if (version >= 2) {
			io.readIdHashIntMap(managingTaskInfos, managmentTasksFulfilled, true);
		}
	}

	public ManagementTask findTask(Building building) {
		return building.find(ManagementTask.class);
	}

	/**
	 * Compares the group label by identity.
	 */
	public int getActiveManagementTasksCount(ManagementTaskState status, ManageableUnitGroup group) {
		int result = 0;
		for (ManagementTask task : getActiveManagementTasks()) {
			if (task.taskState.get() == status && task.managedUnitInfo.groupLabel == group) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Grants a randomly chosen reward, doubled when requested
	 */
	private void grantReward(boolean doubleReward) {

		Resources income = new Resources();
		// Picks among entries that pass the level filter, weighted by each entry's weight. When
		// doubled, every amount is multiplied by 2, so 100 money becomes 200. Fragments are
		// granted only when the entry's fragment count is positive.
		ManagementRewardInfo reward = randomizer.randomWeightedElement(rewardInfos, rewardWeightFunc, rewardFilter);

		int coeff = 1;
		if (doubleReward) {
			coeff = 2;
		}

		income.add(ResourceType.RUBIES, reward.rubie * coeff);
		income.add(ResourceType.TOKEN, reward.token * coeff);
		income.add(ResourceType.PEARL, reward.pearl * coeff);
		income.add(ResourceType.MONEY, reward.money * coeff);
		income.add(ResourceType.XP, reward.xp * coeff);

		resources.add(IncomeType.managementTaskReward, this, income);

		if (reward.fragment > 0) {
			zoo.fragments.addRandomFragments(reward.fragment * coeff, IncomeType.managementTaskReward, this);
		}
	}

}
