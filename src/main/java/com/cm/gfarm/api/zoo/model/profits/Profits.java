/*
 * Manages timed income from zoo buildings: generic Profit components, the box office and
 * fountains, plus pearl collection from shells. Production runs as system-time tasks whose
 * callbacks mark a profit completed and show a bubble. Collecting pays resources and XP, then
 * starts the next cycle. A daily reset task zeroes each profit's cycle count at the next midnight
 * in a configured time zone. Zoo events recompute or restart production, and save/load write reset
 * time, profits, box offices and fountains in one fixed order that both sides must keep.
 */
package com.cm.gfarm.api.zoo.model.profits;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.shell.Shell;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

/**
 * Zoo-level adapter that owns the profit timers; it holds only the reset schedule and the first
 * box office, while per-building state lives in Profit, BoxOffice and Fountain components.
 */
public class Profits extends ZooAdapter {

	/**
	 * Looked up once in init and read for unlockLevel, so init must run before any box office
	 * production begins.
	 */
	BuildingInfo boxOfficeInfo;
	/**
	 * Only the first BoxOffice found in start is tracked here; other paths loop over all of them.
	 */
	public BoxOffice boxOffice;
	public SystemTimeTask resetTask;
	/**
	 * Epoch millis of the next cycle reset; 0 means none is scheduled, and resetProfits then skips
	 * zeroing cycles.
	 */
	long resetTime;

	@Autowired
	public BuildingApi buildingApi;

	@Info
	public GuidanceInfo guidanceInfo;
	
	/**
	 * One payload instance reused for every buildingProfitCollected event and reset right after
	 * firing, so listeners must read it during the event.
	 */
	final BuildingProfitCollected buildingProfitCollected = new BuildingProfitCollected();
	/**
	 * Runs when a profit's production task ends: it flags the profit completed and shows its
	 * collect bubble, and collectProfit later reacts to that flag.
	 */
	final Callable.CP<Unit> profitCompletedCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			Profit profit = unit.get(Profit.class);
			profit.completed.setTrue();
			// show speech bubble
			Bubble.addSafe(profit.buildingProfitBubble, profit);
		}

		@Override
		public String toString() {
			return "profitCompletedCallback";
		}
	};

	final Callable.CP<Unit> boxOfficeProfitCompletedCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit u) {
			if (boxOffice == null) {
				return;
			}
			boxOffice.completed.setTrue();
			// show speech bubble
			Bubble.addSafe(zoo.info.buildingProfitBubble, boxOffice);
		}
	};

	final Runnable resetRunnable = new Runnable() {

		@Override
		public void run() {
			// Cleared before resetProfitCycles, which schedules a fresh task into this field.
			resetTask = null;
			resetProfitCycles();
		}
	};

	/**
	 * Fired when a fountain's reset task ends: it refreshes the fountain's progress bubble, which
	 * is removed once no task is pending, and then saves.
	 */
	final Callable.CP<Unit> resetFountainCapacityCallbak = new Callable.CP<Unit>() {

		@Override
		public void call(Unit u) {
			Fountain fountain = u.find(Fountain.class);
			if (fountain != null) {
				syncProgressBubbles(fountain);
			}
			save();
		};
	};

	@Override
	public void init() {
		super.init();
		boxOfficeInfo = buildingApi.findBuildingInfo(BuildingType.BOX_OFFICE);
	}

	@Override
	public void clear() {
		super.clear();
		boxOffice = null;
		// A pending reset task is cancelled so it can't fire into a cleared zoo.
		if (resetTask != null) {
			if (resetTask.isPending()) {
				resetTask.cancel();
			}
			resetTask = null;
		}
		resetTime = 0;
	}

	/**
	 * Daily reset: every profit's cycle count goes back to 0, and an idle profit is restarted
	 * because it may have stopped at maxCycles. The next reset is then scheduled, which keeps the
	 * chain going.
	 */
	void resetProfitCycles() {
		for (Profit profit : unitManager.getComponents(Profit.class)) {
			profit.cycles = 0;
			if (profit.task.isEmpty()) {
				beginProfitProduction(profit);
			}
		}

		scheduleResetTask();
	}

	/**
	 * Sets resetTime to the next midnight in zooInfo.profitsResetTimeZoneId; for example, at 15:00
	 * it lands on 00:00 of the next day in that zone. The task is registered with the metrics
	 * duration as its total and resetTime as its end.
	 */
	void scheduleResetTask() {
		long now = systime();
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zooInfo.profitsResetTimeZoneId));
		calendar.setTimeInMillis(now);
		LangHelper.setZeroTime(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		long timeLeft = zoo.metrics.getResetTaskTotalDuration();

		Date date = calendar.getTime();
		resetTime = date.getTime();

		// Debug mode: the reset fires 10 seconds from now instead of at midnight.
		if (debugSettings.profitFast) {
			timeLeft = 10000;
			resetTime = now + timeLeft;
		}
		resetTask = systemTimeTaskManager.add(resetRunnable, timeLeft, resetTime);
		save();
	}

	@Override
	public void start() {
		super.start();
		// update or run box office profit
		Array<BoxOffice> boxOffices = getComponents(BoxOffice.class);
		if (boxOffices.size > 0) {
			boxOffice = boxOffices.get(0);
			// updateOnStart is set by load when the saved box office ended up completed, so its
			// figures are recomputed here. Otherwise an unfinished box office is started fresh or
			// refreshed.
			if (boxOffice.updateOnStart) {
				updateProfit(boxOffice);
			} else if (!boxOffice.completed.getBoolean()) {
				if (boxOffice.profitTask.isEmpty()) {
					beginProfitProduction(boxOffice, 0);
				} else {
					updateProfit(boxOffice);
				}
			}
		}
		boolean doSave = resetProfits();
		// schedule reset profit cycles
		scheduleResetTask();

		// begin fountain reset activation tokens
		long resetNowTime = zoo.metrics.newDayTask.getTime();
		Array<Fountain> fountains = getComponents(Fountain.class);
		for (Fountain fountain : fountains) {
			UnitSystemTimeTaskWrapper task = fountain.resetCapacityTask;
			if (task.isPending()) {
				if (task.getTask().getTask().getTime() > resetNowTime) {
					task.schedule(resetFountainCapacityCallbak, zoo.metrics.getResetTaskTotalDuration(), resetNowTime);
				}
			}
			// Runs for every fountain, pending or not, so the bubble matches the task state.
			syncProgressBubbles(fountain);
		}

		Array<Profit> profits = getComponents(Profit.class);
		for (Profit o : profits) {
			// Only Easter tables get special handling. When Easter production is allowed, an idle,
			// uncompleted table is marked completed at once. Otherwise it is reset and the Easter
			// egg holders are set up again.
			switch (o.building.info.type) {
			case EASTER_TABLE:
				if (zoo.easter.easterProfit.mayStartProfitProduction()) {
					if (o.task.isEmpty() && !o.isCompleted()) {
						setProfitComplete(o);
					}
				} else {
					resetProfit(o);
					zoo.easter.easterProfit.setupEggsFragmentHolders();
				}
				break;
			}
		}
		if (doSave) {
			save();
		}
	}

	/**
	 * Returns true only when a past resetTime was reached, meaning cycles were zeroed and need
	 * saving. Every profit that is neither completed nor in progress is started either way.
	 * Nothing happens while the zoo is closed.
	 */
	boolean resetProfits() {
		if (!isZooOpen())
			return false;
		
		boolean reset = resetTime != 0 && resetTime <= systime();
		for (Profit profit : unitManager.getComponents(Profit.class)) {
			if (reset) {
				profit.cycles = 0;
			}
			if (!profit.isCompleted() && !profit.isInProgress()) {
				beginProfitProduction(profit);
			}
		}
		return reset;
	}

	@Override
	protected void onLevelChange(int level) {
		super.onLevelChange(level);
		// check and launch wait for unlock box office
		if (boxOffice != null && level >= boxOfficeInfo.unlockLevel) {
			if (!boxOffice.completed.getBoolean()) {
				if (!boxOffice.profitTask.isPending()) {
					beginProfitProduction(boxOffice, 0);
				}
			}
		}
	}

	/**
	 * An endTime of 0 means start a full new cycle. A nonzero endTime resumes a saved one, capped
	 * by adjustEndTime to at most one cycle from now. An end time already in the past marks the
	 * office completed at once. Returns whether a task is pending afterward.
	 */
	boolean beginProfitProduction(BoxOffice boxOffice, long endTime) {
		if (!isZooOpen()) {
			return false;
		}
		// update box office properties
		updateProfit(boxOffice);

		// check unlock level and begin production
		if (boxOfficeInfo.unlockLevel <= getLevelValue() && !boxOffice.completed.getBoolean()) {
			long now = systime();
			endTime = (endTime == 0 ? (long) boxOffice.profitTime * 1000L + now : endTime);

			endTime = adjustEndTime(endTime, boxOffice.profitTime);

			if (endTime > systime()) {
				boxOffice.profitTask.schedule(boxOfficeProfitCompletedCallback, (long) boxOffice.profitTime * 1000L, endTime);
				boxOffice.completed.setFalse();
				Bubble.removeSafe(zoo.info.buildingProfitBubble, boxOffice);
			} else {
				boxOffice.completed.setTrue();
				Bubble.addSafe(zoo.info.buildingProfitBubble, boxOffice);
			}
			return boxOffice.profitTask.isPending();
		}
		return false;
	}
	
	/**
	 * Caps an end time to now plus one production period. Example: now=1,000,000 ms and
	 * profitTime=60 s give a cap of 1,060,000, so a saved 1,090,000 becomes 1,060,000 while
	 * 1,030,000 stays as it is.
	 */
	public long adjustEndTime(long endTime, float profitTime) {
		long newEndTime = systime() + (long)(profitTime * 1000);
		return Math.min(newEndTime, endTime);
	}

	/**
	 * Ends a running box office cycle early by cancelling its task and calling the completion
	 * callback directly. It does nothing when there is no task or the cycle is already completed.
	 */
	public void forceProfitCompletion(BoxOffice bo) {
		if (bo.profitTask.isEmpty()) {
			return;
		}

		if (bo.completed.getBoolean()) {
			return;
		}

		bo.profitTask.cancelTask();

		boxOfficeProfitCompletedCallback.call(bo.getUnit());
		save();
	}

	/**
	 * Recomputes the box office income. Habitats count only when not removed and holding a male or
	 * female; aquarium cells count only with a male or female. Example: base 100, habitats and
	 * cells 50, upgrade boost 0.2 give totalProfit (150)×1.2=180 and levelProfitPercent 20.
	 */
	void updateProfit(BoxOffice boxOffice) {
		// Debug mode uses a 100-second cycle.
		float profitTime = debugSettings.profitFast ? 100 : zooInfo.boxOfficeProfitTime;
		boxOffice.profitTime = profitTime;

		int baseProfit = zooInfo.boxOfficeBaseProfit;
		boxOffice.baseProfit.setInt(baseProfit);

		BuildingUpgradeInfo boxOfficeUpgradeInfo = boxOffice.upgrade.info.get();

		int habitatsProfit = 0;
		Array<Habitat> habitats = getComponents(Habitat.class);
		for (Habitat habitat : habitats) {
			if (habitat.isRemoved()) {
				continue;
			}
			int aliveSpeciesCount = (habitat.containsSpecies(SpeciesType.MALE) ? 1 : 0) + (habitat.containsSpecies(SpeciesType.FEMALE) ? 1 : 0);
			if (aliveSpeciesCount > 0) {
				habitatsProfit += habitat.calculateFullProfit();
			}
		}

		for (AquaCell aquaCell : zoo.aquarium.cells) {
			int profitableSpecies = (aquaCell.male.getBoolean() ? 1 : 0) + (aquaCell.female.getBoolean() ? 1 : 0);
			if (profitableSpecies > 0) {
				habitatsProfit += aquaCell.getProfit();
			}
		}

		boxOffice.habitatsProfit.setInt(habitatsProfit);
		float levelProfitPercent = boxOfficeUpgradeInfo == null ? 0f : boxOfficeUpgradeInfo.profitLimitBoost;
		boxOffice.levelProfitPercent.setInt((int) (levelProfitPercent * 100));
		// The cast truncates, so 150×1.15=172.5 becomes 172.
		int totalProfit = (int) ((baseProfit + habitatsProfit) * (1 + levelProfitPercent));
		boxOffice.totalProfit.setInt(totalProfit);
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		// On opening, overdue cycle resets and idle profits are handled, then the box office is
		// started and immediately forced to completion so it can be collected at once.
		case zooOpened:
			resetProfits();
			BoxOffice bo = boxOffice;
			if(bo != null){
				beginProfitProduction(bo, 0);
				forceProfitCompletion(bo);
			}
			break;
		// Any species change in habitats or the aquarium changes habitatsProfit, so every box
		// office is recomputed.
		case speciesAdd:
		case speciesRemove:
		case babySpeciesCreate:
		case babySpeciesStateChange:
		case aquariumSpeciesAdd:
		case aquariumSpeciesUnsettle:
		case aquariumCellBabyStateUpdate:
			for (BoxOffice boffice : getZoo().unitManager.getComponents(BoxOffice.class)) {
				if (boffice != null)
					updateProfit(boffice);
			}
			break;
		case nyaCharacterAdded:
			updateBoxOffices();
			break;
		// A new building gets its profit configured, but production starts only if the building is
		// already ready.
		case buildingCreate: {
			Building building = (Building) event.getPayload();
			Profit profit = building.findProfit();
			if (profit != null) {
				initProfit(profit);
				if (building.isReady()) {
					beginProfitProduction(profit);
				}
			}
			break;
		}
		case buildingRemove: {
			Building building = (Building) event.getPayload();
			Profit profit = building.findProfit();
			if (profit != null) {
				save();
			}
			break;
		}
		// When a building stops being ready, its profit is reset: completed flag cleared, bubble
		// removed, task cancelled. It restarts through beginProfitProduction when the building is
		// ready again.
		case buildingStatusChange: {
			Buildings.BuildingStatusChangePayload payload = (Buildings.BuildingStatusChangePayload) event.getPayload();
			Profit profit = payload.building.findProfit();
			if (profit != null) {
				if (payload.building.isReady()) {
					beginProfitProduction(profit);
				} else {
					resetProfit(profit);
					profit.completed.setBoolean(false);
					Bubble.removeSafe(profit.buildingProfitBubble, profit);
					profit.task.cancelTask();
				}
			}
			break;
		}
		// An upgrade can raise the box office boost and a profit's limit and time, so both are
		// recalculated. A running profit task is not restarted here.
		case buildingUpgrade: {
			Building building = ((Upgrade) event.getPayload()).getBuilding();
			BoxOffice boxOffice = building.find(BoxOffice.class);
			if (boxOffice != null) {
				updateProfit(boxOffice);
			}
			Profit profit = building.findProfit();
			if (profit != null) {
				initProfit(profit);
			}
			break;
		}
		}
	}

	void updateBoxOffices() {
		for (BoxOffice boxOffice : unitManager.getComponents(BoxOffice.class))
			updateProfit(boxOffice);
	}

	/**
	 * Starts one production cycle. It returns without doing anything if the zoo is closed, the
	 * daily cycles are used up, a task already exists, the building isn't ready, or the profit is
	 * already completed. An endTime of 0 means a full cycle from now; otherwise the saved end is
	 * capped to one cycle.
	 */
	void beginProfitProduction(Profit profit, long endTime) {
		if (!isZooOpen())
			return;

		if (profit.cycles >= profit.maxCycles) {
			return;
		}

		if (!profit.task.isEmpty()) {
			return;
		}

		if (!profit.building.isReady()) {
			return;
		}

		if (profit.completed.getBoolean()) {
			return;
		}

		long now = systime();
		// getInt truncates a fractional production time, so 90.5 s schedules 90 s.
		int intendedTime = profit.time.getInt();

		// Debug mode makes a fresh cycle last one second.
		endTime = (endTime == 0 ? (debugSettings.profitFast ? now + 1000 : (long) intendedTime * 1000 + now) : endTime);
		endTime = adjustEndTime(endTime,intendedTime);

		// An end time that is already past, as when a saved timer expired offline, completes the
		// profit immediately instead of scheduling.
		if (endTime > now) {
			profit.task.schedule(profitCompletedCallback, (long) intendedTime * 1000, endTime);
			profit.completed.setFalse();
			Bubble.removeSafe(profit.buildingProfitBubble, profit);
		} else {
			profit.completed.setTrue();
			Bubble.addSafe(profit.buildingProfitBubble, profit);
		}
		save();
	}

	void beginProfitProduction(Profit profit) {
		beginProfitProduction(profit, 0);
	}

	/**
	 * Ends a running cycle early through the normal completion callback. Unlike the box office
	 * version, it does not save.
	 */
	public void forceProfitCompletion(Profit profit) {
		if (profit.task.isEmpty()) {
			return;
		}

		if (profit.completed.getBoolean()) {
			return;
		}

		profit.task.cancelTask();

		profitCompletedCallback.call(profit.getUnit());
	}

	/**
	 * Does nothing unless the profit is collectible. The amount is read before any reset. Easter
	 * tables collect through their own handler and get no resources or XP here; other buildings
	 * add the amount as their resource type and earn XP. The shared event payload is filled, fired
	 * and cleared, and then the next cycle starts, which beginProfitProduction skips once cycles
	 * reach maxCycles.
	 */
	public void collectProfit(Profit profit) {
		if (!profit.isCollectible()) {
			return;
		}
		int profitAmount = profit.getAmount();

		fireEvent(ZooEventType.buildingProfitBeforeCollect, profit);

		// Cycles are counted for every building info not in disableProfitCycles, so maxCycles
		// limits the cycles a day.
		if (!isProfitCyclesDisabled(profit.building.info)) {
			profit.cycles++;
		}

		if (doProfitCustomCollect(profit)) {
			resetProfit(profit);

		} else {
			resetProfit(profit);
			resources.add(IncomeType.profit, profit, profit.type, profitAmount);
			BuildingType b = profit.building.info.type;
			addProfitXp(b, profitAmount);

		}

		// Re-applied after every collect so Easter tables get their custom configuration again
		// before restarting.
		doCustomProfitSetup(profit);
		buildingProfitCollected.building = profit.building;
		buildingProfitCollected.amount = profitAmount;
		buildingProfitCollected.profit = profit;
		fireEvent(ZooEventType.buildingProfitCollected, buildingProfitCollected);
		buildingProfitCollected.reset();

		beginProfitProduction(profit);

		save();
	}

	/**
	 * XP is the profit amount times a per-building-type percent, with at least 1 whenever the
	 * percent is positive. Example: 3 coins at 0.1 round to 0 and are raised to 1. Types without a
	 * case earn no XP.
	 */
	void addProfitXp(BuildingType buildingType, int profitAmount) {
		float factor = 0;
		switch (buildingType) {
		case ATTRACTION:
		case MALL:
			factor = zooInfo.attractionProfitXpPercent;
			break;
		case BOX_OFFICE:
			factor = zooInfo.boxOfficeProfitXpPercent;
			break;
		case FOUNTAIN:
			factor = zooInfo.fountainProfitXpPercent;
			break;
		case SHELL:
			factor = zooInfo.shellProfitXpPercent;
			break;
		case CIRCUS:
			factor = zooInfo.circusProfitXpPercent;
			break;
		}

		if (factor > 0) {
			int dX = Math.max(1, Math.round(profitAmount * factor));
			zoo.addXp(dX);
		}
	}

	/**
	 * Returns a profit to idle: not completed, no bubble, no task. A later beginProfitProduction
	 * can then schedule it.
	 */
	void resetProfit(Profit profit) {
		profit.completed.setFalse();
		Bubble.removeSafe(profit.buildingProfitBubble, profit);
		profit.task.cancelTask();
	}

	/**
	 * Only a pending task can be paused and only a paused one resumed. Returns true and saves only
	 * when the state actually changed.
	 */
	public boolean pause(Profit profit, boolean pause) {
		UnitSystemTimeTaskWrapper task = profit.task;
		boolean changed = false;
		if (pause && task.isPending()) {
			task.pause();
			changed = true;
		} else if (!pause && task.isPaused()) {
			task.resume();
			changed = true;
		}
		if (changed) {
			save();
		}
		return changed;
	}

	/**
	 * Pays totalProfit as money, with events before and after. It then clears the completed state,
	 * starts the next cycle and awards XP on the paid amount.
	 */
	public void collectProfit(BoxOffice boxOffice) {
		fireEvent(ZooEventType.boxOfficeBeforeProfitCollect, boxOffice);
		int totalProfit = boxOffice.totalProfit.getInt();
		resources.add(IncomeType.boxOffice, boxOffice, ResourceType.MONEY, totalProfit);
		fireEvent(ZooEventType.boxOfficeProfitCollected, boxOffice);

		boxOffice.completed.setFalse();
		Bubble.removeSafe(zoo.info.buildingProfitBubble, boxOffice);
		beginProfitProduction(boxOffice, 0);

		BuildingType boxOfficeType = boxOffice.building.info.type;
		addProfitXp(boxOfficeType, totalProfit);
		save();
		return;
	}

	/**
	 * Pays the shell's current production capacity in pearls. The income is tracked as purchased
	 * when playerShellWateredForTokens is set and as watered otherwise, and XP is added on the
	 * same amount.
	 */
	public void collectProfit(Shell shell) {
		int amount = shell.getShellProductionCapacity();

		fireEvent(ZooEventType.shellProfitCollected, shell);

		// track pearls
		IncomeType incomeType = shell.playerShellWateredForTokens ? IncomeType.pearlsProducedPurchased : IncomeType.pearlsProducedWatered;
		resources.add(incomeType, shell, ResourceType.PEARL, amount);

		// add xp
		BuildingType buildingType = shell.shellBuilding.info.type;
		addProfitXp(buildingType, amount);

		save();
	}

	/**
	 * Sets maxCycles (1 in single-cycle debug mode) and the bubble. Non-custom buildings take
	 * their limit from the upgrade level if there is one, else from the base info, and their time
	 * from the info's production time. A profit created while the zoo is closed is paused.
	 */
	public void initProfit(Profit profit) {
		BuildingInfo buildingInfo = profit.building.info;
		profit.maxCycles = debugSettings.profitSingleCycle ? 1 : buildingInfo.profitCycleCount;
		profit.buildingProfitBubble = zoo.info.buildingProfitBubble;
		if (!doCustomProfitSetup(profit)) {
			Upgrade upgrade = profit.building.findUpgrade();
			BuildingUpgradeInfo upgradeInfo = upgrade == null ? null : upgrade.info.get();
			int limit = buildingInfo.profitLimit;

			if (upgradeInfo != null) {
				limit = buildingApi.getProfitLimit(buildingInfo, upgradeInfo);
			}

			profit.limit.setInt(limit);

			float time = getProfitProductionFullTime(profit);
			profit.time.setFloat(time);
		}

		if (!isZooOpen()) {
			pause(profit, true);
		}

		save();

	}

	/**
	 * Returns true when the building type has its own setup. For Easter tables this also removes
	 * their info from the disabled-cycles list, so their collects count toward maxCycles.
	 */
	private boolean doCustomProfitSetup(Profit profit) {
		boolean customProfitSetup = false;
		BuildingType buildingType = profit.building.info.type;
		switch (buildingType) {
		case EASTER_TABLE:
			zoo.easter.easterProfit.profitCustomSetup(profit);
			disableProfitCycle(profit.building.info, false);
			customProfitSetup = true;
			break;
		}
		return customProfitSetup;
	}

	/**
	 * Returns true when the building type pays out through its own handler, which tells
	 * collectProfit to skip the generic resource and XP payout.
	 */
	private boolean doProfitCustomCollect(Profit profit) {
		boolean customProfitReset = false;
		BuildingType buildingType = profit.building.info.type;
		switch (buildingType) {
		case EASTER_TABLE:
			zoo.easter.easterProfit.collectProfit(profit);
			customProfitReset = true;
			break;
		}
		return customProfitReset;
	}

	private float getProfitProductionFullTime(Profit profit) {
		return profit.building.info.profitProductionTime;
	}

	/**
	 * Adds a Profit component only for building types that have a profit resource type. Cycles
	 * come from the caller, as restored counts when rebuilding. While loading, production is not
	 * started here; load restores the timers instead.
	 */
	public void onBuild(Building building, int cycles) {
		ResourceType profitType = building.info.type.profitResourceType;
		if (profitType != null) {
			final Profit profit = building.getUnit().addComponent(Profit.class);
			profit.type = profitType;
			profit.cycles = cycles;
			profit.building = building;
			profit.profits = this;

			Upgrade upgrade = building.findUpgrade();
			if (upgrade != null) {
				HolderListener.Adapter<MInt> holderListener = new HolderListener.Adapter<MInt>() {

					// An upgrade level change can shorten the production time. The profit is
					// rebuilt and restarted when there is no timer (NaN remaining) or when the
					// time left is longer than the new full time; a shorter running timer keeps
					// going.
					@Override
					public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
						// profit full time can be changed on upgrade
						float remainingTime = profit.task.getTimeLeftSec();
						boolean reschedule = Float.isNaN(remainingTime) || remainingTime > getProfitProductionFullTime(profit);
						if (reschedule) {
							resetProfit(profit);
							initProfit(profit);
							if (building.isReady()) {
								beginProfitProduction(profit);
							}
						}
					}
				};

				upgrade.level.addListener(holderListener);
			}

			initProfit(profit);

			if (!zoo.isLoading()) {
				if(isZooOpen())
					beginProfitProduction(profit);
			}
		}
	}

	/**
	 * Seconds until the daily cycle reset, or NaN when none is scheduled.
	 */
	public float getResetRemainingTime() {
		return resetTask == null ? Float.NaN : resetTask.getTimeLeftSec();
	}

	/**
	 * Activation only queues tokens in pendingTokens; they move into capacity when a visitor
	 * reaches the fountain in onVisitFountain.
	 */
	public void onActivateFountain(final Fountain fountain, final Visitor visitor) {
		int addTokens = getFountainActivationTokens(fountain);
		fountain.pendingTokens += addTokens;
		save();
	}

	/**
	 * The share of capacity one activation fills, rounded up and capped by free space. Example:
	 * limit 10 with fountainActivateCount 3 gives ceil(3.33)=4; with 2 free slots only 2 are
	 * returned.
	 */
	int getFountainActivationTokens(Fountain fountain) {
		int totalTokens = (int) Math.ceil((fountain.capacity.limit.getFloat() / guidanceInfo.fountainActivateCount));
		return Math.min(totalTokens, fountain.capacity.getFreeSpace());
	}

	public void onVisitFountain(final Fountain fountain, final Visitor visitor) {
		// Deferred by 1 through timeTaskManager. It then moves at most one activation's worth from
		// pending into capacity. Example: pending 5 with activation 2 moves 2 and leaves 3
		// pending.
		timeTaskManager.addAfter(new Runnable() {

			@Override
			public void run() {
				int addTokens = getFountainActivationTokens(fountain);
				int tokens = Math.min(fountain.pendingTokens, addTokens);
				fountain.pendingTokens -= tokens;
				fountain.capacity.add(tokens);
				save();
			}
		}, 1);

	}

	/**
	 * Returns the first fountain, or null when the zoo has none.
	 */
	public Fountain getFountain() {
		Array<Fountain> fountains = unitManager.getComponents(Fountain.class);
		return fountains.size > 0 ? fountains.get(0) : null;
	}

	/**
	 * Empties all stored tokens into the player's resources. It then schedules the capacity reset
	 * for the zoo's new-day time and adds XP on the token count.
	 */
	public void collectProfit(Fountain fountain) {
		int tokens = fountain.capacity.count.getInt();
		fountain.capacity.add(-tokens);
		resources.add(IncomeType.fountain, fountain, ResourceType.TOKEN, tokens);
		fireEvent(ZooEventType.fountainProfitCollected, fountain);
		UnitSystemTimeTaskWrapper scheduleTask = fountain.resetCapacityTask;
		long resetNowTime = zoo.metrics.newDayTask.getTime();
		scheduleTask.schedule(resetFountainCapacityCallbak, zoo.metrics.getResetTaskTotalDuration(), resetNowTime);
		BuildingType fountainType = fountain.building.info.type;
		addProfitXp(fountainType, tokens);
		syncProgressBubbles(fountain);
		save();
		return;
	}

	/**
	 * Binds the fountain's progress bubble to the inner task while the reset task is pending, and
	 * removes the bubble otherwise.
	 */
	private void syncProgressBubbles(Fountain fountain) {
		SystemTimeTask task = null;
		if (fountain.resetCapacityTask.isPending()) {
			UnitSystemTimeTaskWrapper globalSchedulerTask = fountain.resetCapacityTask;
			if (globalSchedulerTask != null && globalSchedulerTask.getTask() != null) {
				task = globalSchedulerTask.getTask().getTask();
			}
		}
		if (task != null) {
			TaskProgressBubble bubble = TaskProgressBubble.addSafe(task, fountain, false);
			if(bubble != null){
				bubble.centerToUnitBounds = true;
			}
		} else {
			TaskProgressBubble.removeSafe(fountain);
		}
	}

	/**
	 * Building infos whose collects do not count toward maxCycles, matched by instance.
	 */
	final Array<BuildingInfo> disableProfitCycles = LangHelper.array();

	/**
	 * Passing true adds the info to the list and false removes it. isProfitCyclesDisabled is true
	 * only for listed infos. Matching is by instance, not equals.
	 */
	public void disableProfitCycle(BuildingInfo buildingInfo, boolean disable) {
		int index = disableProfitCycles.indexOf(buildingInfo, true);
		boolean contained = (index != -1);
		if (!disable) {
			if (contained) {
				disableProfitCycles.removeIndex(index);
			}
		} else {
			if (!contained) {
				disableProfitCycles.add(buildingInfo);
			}
		}
	}

	public boolean isProfitCyclesDisabled(BuildingInfo buildingInfo) {
		return disableProfitCycles.contains(buildingInfo, true);
	}

	/**
	 * Marks a profit completed and shows its bubble without touching its task.
	 */
	public void setProfitComplete(Profit profit) {
		profit.completed.setTrue();
		Bubble.addSafe(profit.buildingProfitBubble, profit);
	}

	public void setBoxOfficeProfitComplete(BoxOffice b) {
		b.completed.setTrue();
		Bubble.addSafe(zoo.info.buildingProfitBubble, b);
	}

	/**
	 * Write order: resetTime; profit count, then for each profit a short building id, a byte of
	 * cycles, and either the current time (if completed) or its task; the box office count as a
	 * byte, then each office's completed holder followed by its four figures or its task end time;
	 * the fountain count, then each fountain's pending tokens, token count and reset task; and a
	 * trailing zero count. load must read in exactly this order.
	 */
	@Override
	public void save(DataIO dataOutput) {
		dataOutput.writeLong(resetTime);

		Array<Profit> profits = getComponents(Profit.class);
		dataOutput.writeSize(profits.size);

		for (Profit profit : profits) {
			Building building = profit.get(Building.class);
			dataOutput.writeShort(building.buildingId);
			dataOutput.writeByte(profit.cycles);
			if (profit.completed.getBoolean())
				dataOutput.writeLong(systime());
			else
				dataOutput.writeTask(profit.task);
		}

		Array<BoxOffice> boxOffices = getComponents(BoxOffice.class);
		dataOutput.writeByte(boxOffices.size);

		for (BoxOffice b : boxOffices) {
			if (dataOutput.writeHolder(b.completed)) {
				dataOutput.writeHolder(b.baseProfit);
				dataOutput.writeHolder(b.habitatsProfit);
				dataOutput.writeHolder(b.levelProfitPercent);
				dataOutput.writeHolder(b.totalProfit);
			} else {
				dataOutput.writeLong(b.profitTask.getTimeOr0());
			}
		}

		Array<Fountain> fountains = getComponents(Fountain.class);
		dataOutput.writeSize(fountains);

		for (Fountain fountain : fountains) {
			dataOutput.writeShort(fountain.pendingTokens);
			dataOutput.writeShort(fountain.capacity.count.getInt());
			dataOutput.writeTask(fountain.resetCapacityTask);
		}
		dataOutput.writeShort(0);
	}

	@Override
	public void load(DataIO dataInput) {
		resetTime = dataInput.readLong();

		int profitSize = dataInput.readSize();
		for (int i = 0; i < profitSize; i++) {
			int buildingId = dataInput.readShort();
			Building building = zoo.buildings.findBuilding(buildingId);
			int cycles = dataInput.readByte();
			// Every field is read before the missing-building check, so a skipped record still
			// leaves the stream aligned.
			long taskTime = dataInput.readTaskTime();
			if (building == null) {
				log.error("Building not found: %d", buildingId);
				continue;
			}

			Profit profit = building.findProfit();
			profit.cycles = cycles;

			// A negative task time marks a saved completed profit. It becomes systime() minus that
			// value, and the task restarted from it is paused right away.
			boolean completed = taskTime < 0;
			if (completed) {
				taskTime = systime() - taskTime;
			}
			// A zero task time means no running cycle was saved, so nothing is scheduled.
			if (taskTime != 0)
			{
				this.beginProfitProduction(profit, taskTime);
				if (completed && profit.task != null) {
					profit.task.pause();
				}
			}
		}

		int boxOfficeSize = dataInput.readByte();

		Array<BoxOffice> boxOffices = getComponents(BoxOffice.class);

		for (int i = 0; i < boxOfficeSize; i++) {
			// Box offices and fountains are matched to saved records by index, so the zoo must
			// contain at least as many, in the same order, as were saved.
			BoxOffice b = boxOffices.get(i);
			if (dataInput.readHolder(b.completed)) {
				dataInput.readHolder(b.baseProfit);
				dataInput.readHolder(b.habitatsProfit);
				dataInput.readHolder(b.levelProfitPercent);
				dataInput.readHolder(b.totalProfit);
				setBoxOfficeProfitComplete(b);
			} else {
				this.beginProfitProduction(b, dataInput.readLong());
				// If the saved end time had already passed, the office is now completed, and
				// start() then recomputes its figures through updateOnStart.
				b.updateOnStart = b.completed.getBoolean();
			}
		}

		int fountainSize = dataInput.readSize();

		Array<Fountain> fountains = getComponents(Fountain.class);

		for (int i = 0; i < fountainSize; i++) {
			Fountain fountain = fountains.get(i);
			int pendingTokens = dataInput.readShort();
			int tokens = dataInput.readShort();
			// Pending tokens are folded into the capacity count on load; pendingTokens itself is
			// not restored.
			fountain.capacity.count.setInt(pendingTokens + tokens);
			dataInput.readTask(fountain.resetCapacityTask, resetFountainCapacityCallbak, zoo.metrics.getResetTaskTotalDuration());
		}
		
		// When version is above 0, a count of older-format Easter records follows; each one is
		// read to advance the stream.
		if(version>0){
			int obsoleteSize = dataInput.readSize();
			for (int i = 0; i < obsoleteSize; i++) {
				obsoleteReadProfitForEaster(dataInput);
			}
		}
	}

	/**
	 * Reads a profit record in the format of older save versions.
	 */
	private void obsoleteReadProfitForEaster(DataIO dataInput) {
		// If the building is gone, the record is read into a throwaway Profit so the stream stays
		// aligned.
		int buildingId = dataInput.readShort();
		Building building = zoo.buildings.findBuilding(buildingId);
		Profit profit;
		if (building == null) {
			profit = new Profit();
		} else {
			profit = building.getProfit();
		}
		profit.cycles = dataInput.readInt();
		profit.maxCycles = dataInput.readInt();
		dataInput.readHolder(profit.completed);
		dataInput.readHolder(profit.limit);
		dataInput.readHolder(profit.time);
		profit.buildingProfitBubble = dataInput.readString();
		profit.type = dataInput.readEnum(ResourceType.class);

		// The saved task is restored with a duration of one production period, in milliseconds.
		long duration = profit.time.getInt() * 1000L;
		dataInput.readTask(profit.task, profitCompletedCallback, duration);
	}

	@Override
	public byte getVersion() {
		return 1;
	}

}
