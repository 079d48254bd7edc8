/*
 * Runs the zoo's energy: its maximum, timed recovery toward that maximum, stored boosters and the
 * set of enabled islands. The current amount is kept in the zoo's ENERGY resource holder, not
 * here. start subscribes to that holder, so every change runs updateTasks. updateTasks schedules
 * unitTask to add one unit per energyRecovery seconds and task to fill up to max when full
 * recovery is due, and cancels both once energy reaches max. save and load write the boosters,
 * islands, max and timestamps in a fixed order, with a version byte gating newer fields. Each
 * mutating method persists by calling save.
 */
package com.cm.gfarm.api.zoo.model.islands.energy;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Energy 
extends ZooAdapter 
implements HolderListener<MLong> 
{

	public transient Log log = LogFactory.getLog(this);

	@Info
	public EnergyInfo energyInfo;
	
	@Info(value = "boosters")
	public InfoSet<BoosterInfo> boosterInfos;

	@Autowired
	public PooledRegistryMap<Booster, String> boosters;
	
	/**
	 * Current energy cap, set by start and updateMaxEnergy to energyInitial + upgradedHabitats *
	 * habitatUpgradeBonus and written by save.
	 */
	public MLongHolder max = new MLongHolder();

	/**		when energy will be restored */
	public final SystemTimeTaskWrapper task = new SystemTimeTaskWrapper(systemTimeTaskManagerDurableFactory) {

		@Override
		public void exec() {
			// Jumps energy straight to max; the holder change then reaches afterSet, whose
			// updateTasks finds energy at max and cancels both timers.
			getHolder().setLong(max.getLong());
			
			getZoo().metrics.save();
		}

	};

	/**		when next energy unit will be restored */
	public final SystemTimeTaskWrapper unitTask = new SystemTimeTaskWrapper(systemTimeTaskManagerDurableFactory) {

		@Override
		public void exec() {
			// Adds one recovered unit; the holder change runs updateTasks, which reschedules or
			// cancels the timers for the new level.
			getHolder().add(1);
			getZoo().metrics.save();
		}

	};
	
	/**
	 * System time of the last energy grant for a video ad; 0 means none recorded, and clear and a
	 * debug command reset it to 0.
	 */
	public long energyAdLastViewTime;
	public long boosterLastPurchaseTime;
	
	/**
	 * True only while at least one island is enabled and the zoo is local; recomputed on each
	 * setIslandEnabled.
	 */
	public final MBooleanHolder anyIslandEnabled = LangHelper.booleanHolder();
	
	/**		key = {@link IslandType} */
	public RegistryMap<IslandSlot, IslandType> enabledIslands = LangHelper.registryMap();

	@Override
	public void start() {
		super.start();

		// Max is recomputed when it was never loaded (0) or for a local zoo. Example:
		// energyInitial 20, 3 upgraded habitats and bonus 5 give 35. save runs only when setLong
		// reports a change.
		if (max.getLong() == 0 || zoo.isLocal()) {
			int upgradedHabitats = zoo.habitats.getUpgradedHabitats();
			int maxEnergy = energyInfo.energyInitial + upgradedHabitats * energyInfo.habitatUpgradeBonus;
			if (max.setLong(maxEnergy)) 
				save();
		}
		
		// An empty holder with no full-recovery task pending is filled to max, so a zoo does not
		// start at zero energy with nothing restoring it.
		MLongHolder holder = getHolder();
		if (!task.isPending() && holder.getLong()==0) {
			holder.setLong(max.getLong());
			
			getZoo().metrics.save();
		}
		
		// From here on every energy change goes through afterSet to updateTasks; clear removes
		// this listener.
		holder.addListener(this, true);
		
		// island0 becomes enabled once the tapBox tutorial step is done, if it is not already.
		if (!isIslandEnabled(IslandType.island0) && zoo.tutor.isStepCompleted(TutorStepType.tapBox))
			setIslandEnabled(IslandType.island0, true);
	}

	@Override
	public void clear() {
		// Both timers are cancelled and the listener removed before state is emptied, so no
		// scheduled exec or holder event acts on cleared data.
		task.cancel();
		unitTask.cancel();
		
		getHolder().removeListenerSafe(this);

		boosters.removeAll();
		enabledIslands.removeAll();

		anyIslandEnabled.setFalse();
		
		energyAdLastViewTime = 0;
		boosterLastPurchaseTime = 0;
		
		super.clear();
	}
	
	public boolean isIslandEnabled(IslandType type) {
		return enabledIslands.containsKey(type);
	}
	
	/**
	 * Enabling a type that already has a slot keeps that slot, so repeated calls add no duplicate.
	 * Each call recomputes anyIslandEnabled and saves.
	 */
	public void setIslandEnabled(IslandType islandType, boolean enabled) {
		if (enabled) {
			if (!isIslandEnabled(islandType)) {
				IslandSlot slot = new IslandSlot();
				slot.islandType = islandType;
				slot.energy = this;
				
				enabledIslands.add(slot);
			}
		}
		else {
			enabledIslands.removeKeySafe(islandType);
		}
		
		anyIslandEnabled.setBoolean(enabledIslands.size()>0 && zoo.isLocal());
		
		save();
	}

	/**
	 * With several enabled islands this fires the chooser-view event; with exactly one it loads
	 * that island; with none it does nothing.
	 */
	public void islandButtonClicked() {
		if (isManyIslandsAvailable()) {
			fireEvent(ZooEventType.showChooseIslandView, this);
		}
		else if (isSingleIslandAvailable()) {
			model.player.loadIsland(enabledIslands.get(0).islandType);
		}
	}

	public boolean isManyIslandsAvailable() {
		return enabledIslands.size()>1;
	}
	
	public boolean isSingleIslandAvailable() {
		return enabledIslands.size()==1;
	}
	
	/**
	 * The write order here must match load exactly: recovery task, boosters (id hash and amount),
	 * island0 flag, max, per-booster purchased counts in the same iteration order, ad and purchase
	 * times, then the island1 flag.
	 */
	@Override
	public void save(DataIO out) {
		task.saveWithDuration(out);
		
		out.writeSize(boosters);
		for (Booster booster : boosters) {
			out.writeIdHash(booster.info);
			out.writeHolder(booster.amount);
		}

		out.writeBoolean(isIslandEnabled(IslandType.island0));
		out.writeHolder(max);
		for (Booster booster : boosters) {
			out.writeInt(booster.purchasedAmount);
		}

		out.writeLong(energyAdLastViewTime);
		out.writeLong(boosterLastPurchaseTime);
		
		out.writeBoolean(isIslandEnabled(IslandType.island1));
	}

	@Override
	public void load(DataIO in) {
		task.loadWithDuration(in);

		Booster booster;
		int size = in.readSize();
		// Boosters are kept in read order so the later purchasedAmount block, which was written in
		// booster-list order, can be matched back to each one.
		Array<Booster> boosters1 = LangHelper.array();
		for (int i = 0; i < size; i++) {
			BoosterInfo info = in.readIdHash(boosterInfos);
			// Passing purchased false adds the stored count without touching purchasedAmount or
			// boosterLastPurchaseTime.
			booster = addBooster(info, in.readInt(), false);
			boosters1.add(booster);
		}
		
		setIslandEnabled(IslandType.island0, in.readBoolean());
		
		// validateEnergy has to run after max is read, because it compares current energy against
		// max.
		in.readHolder(max);
		validateEnergy();
			
		// Fields added after the first format are read only when the stored version is high
		// enough; getVersion gives 3 for new saves.
		if (version >= 1) {
			for (Booster booster1 : boosters1) {
				booster1.purchasedAmount = in.readInt();
			}
		}
		
		if (version >= 2) {
			energyAdLastViewTime = in.readLong();
			boosterLastPurchaseTime = in.readLong();
		}
		
		if (version >= 3) {
			setIslandEnabled(IslandType.island1, in.readBoolean());
		}
	}

	@Override
	public byte getVersion() {
		return 3;
	}
	
	/**
	 * Adds at once any energy that the pending full-recovery task would not restore in its
	 * remaining time. taskRestored is the number of units the time left covers, rounded up.
	 * Example: max 30, energy 10, 100 s left at 10 s per unit gives 10 units, so difference = 20 -
	 * 10 = 10 is added. A NaN time left skips the check.
	 */
	private void validateEnergy() {
		float timeLeftSec = task.getTimeLeftSec();
		long energy = getHolder().getLong();
		log.debug("validateEnergy, restoring task time left %.2f", timeLeftSec);
		
		if (energy<max.getLong() && !Float.isNaN(timeLeftSec)) {
			long taskRestored = Math.max(0L, (long) Math.ceil(timeLeftSec/energyInfo.energyRecovery));
			long difference = (max.getLong() - energy) - taskRestored;  
			log.debug("expected restoring from task - %d, difference - %d", taskRestored, difference);
			if (difference > 0)
				getHolder().add(difference);
		}
	}
	
	/**
	 * Finds or creates the booster for info.id and adds amount to its count. Purchased grants also
	 * raise purchasedAmount and set boosterLastPurchaseTime. Example: adding 2 purchased to a
	 * booster holding 1 gives amount 3 and purchasedAmount +2.
	 */
	public Booster addBooster(BoosterInfo info, int amount, boolean purchased) {
		Booster booster = boosters.findByKey(info.id);
		if (booster==null) {
			booster = boosters.createElement();
			booster.energy = this;
			booster.info = info;
			boosters.add(booster);
		}
		
		booster.amount.add(amount);
		if (purchased) {
			booster.purchasedAmount += amount;
		
			boosterLastPurchaseTime = systime();
		}
		
		save();
		
		return booster;
	}

	public Booster addBooster(String id, int amount, boolean purchased) {
		BoosterInfo info = boosterInfos.getById(id);
		return addBooster(info, amount, purchased);
	}
	
	/**
	 * Debug commands: change energy by 10 through the resource ledger, rerun or force the timers,
	 * grant one booster of the posted id, or reset the ad and purchase timestamps.
	 */
	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		
		String cmd = request.getCmd();
		ZooResources resources = getZoo().metrics.resources;
		String id = request.get("id");
		// boosterInfo is null when no id is posted or none matches; only the +1 command uses it.
		BoosterInfo boosterInfo = id==null ? null : boosterInfos.findById(id);
		
		if ("energy -10".equals(cmd)) {
			resources.sub(ExpenseType.debug, null, ResourceType.ENERGY, 10);
		}
		else if ("energy +10".equals(cmd)) {
			resources.add(IncomeType.debug, null, ResourceType.ENERGY, 10);
		}
		else if ("updateTasks".equals(cmd)) {
			updateTasks();
		}
		else if ("forceUnitTask".equals(cmd)) {
			// Makes the next recovered unit arrive after one second.
			unitTask.scheduleAfterSecWithTotalDuration(1);
		}
		else if ("+1".equals(cmd)) {
			addBooster(boosterInfo, 1, false);
		}
		else if ("clearEnergyAdLastViewTime".equals(cmd)) {
			energyAdLastViewTime = 0;
			save();
		}
		else if ("clearBoosterLastPurchaseTime".equals(cmd)) {
			boosterLastPurchaseTime = 0;
			save();
		}
		
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		super.processResponse(response, out);
		
		out.commandsForm("refresh", "energy -10", "energy +10", "updateTasks", "forceUnitTask",
				"clearEnergyAdLastViewTime", "clearBoosterLastPurchaseTime");
		out.propertyTable("holder", getHolder(),
				"energy", getEnergy(),
				"max", max,
				"task", task,
				"taskDuration", task.getDuration(),
				"unitTask", unitTask,
				"unitTaskDuration", unitTask.getDuration(),
				"upgradedHabitats", zoo.habitats.getUpgradedHabitats(),
				"energyAdLastViewTime", StringHelper.formatDate(energyAdLastViewTime),
				"boosterLastPurchaseTime", StringHelper.formatDate(boosterLastPurchaseTime),
				"boostersEnergy", getBoostersEnergy()
				);
		
		out.h3("enabled islands:").table();
		for (IslandSlot islandSlot : enabledIslands) {
			out.tr().td().text(islandSlot.islandType.name()).endTd().endTr();
		}
		out.endTable();
		
		out.h3("boosterInfos");
		out.tableHeader("id", "count", "boost", "action");
		for (BoosterInfo info : boosterInfos) {
			Booster booster = boosters.findByKey(info.id);
			out.tr()
				.td(info.id)
				.td(booster==null ? 0 : booster.amount.getInt())
				.td(info.amount)
				.td().form().inputHidden("id", info.id).cmd("+1").endForm().endTd()
			.endTr()
			;
		}
		out.endTable();
		
		out.h3("boosters");
		out.tableHeader("id", "amount", "purchasedAmount");
		for (Booster booster : boosters) {
			out.tr()
				.td(booster.info.id)
				.td(booster.amount)
				.td(booster.purchasedAmount)
			.endTr()
			;
		}
		out.endTable();
	}

	/**
	 * Only post-change events matter here; afterSet reruns updateTasks on every energy change.
	 */
	@Override
	public void beforeSet(HolderView<MLong> holder, MLong newValue, MLong value) {
	}

	@Override
	public void afterSet(HolderView<MLong> holder, MLong value, MLong oldValue) {
		updateTasks();
	}
	
	/**
	 * Example: 3 units at 60 s each give 180 s, which is 180000 ms; the cast drops any fractional
	 * milliseconds.
	 */
	long getRequiredTimeMs(float unitsCount) {
		return (long) (getRequiredTime(unitsCount)*1000);
	}

	public float getRequiredTime(float unitsCount) {
		return energyInfo.energyRecovery * unitsCount;
	}

	public float getEnergy() {
		return getHolder().getLong();
	}

	/**
	 * The amount lives in the zoo's ENERGY resource, so income and expense booked through
	 * metrics.resources change it too.
	 */
	public MLongHolder getHolder() {
		return getZoo().metrics.resources.resources.get(ResourceType.ENERGY).amount;
	}
	
	/**
	 * At or above max, both timers stop. Below max, unitTask delivers the next single unit and
	 * task is aimed at the moment energy would be full. If unitTask is already running, it is only
	 * pushed one full unit interval ahead, and the method returns without touching task or calling
	 * save.
	 */
	void updateTasks() {
		long energy = getHolder().getLong();
		
		if (energy>=max.getLong()) {
			task.cancel();
			unitTask.cancel();
		}
		else {
			float taskTimeLeftSec;
			float unitTimeLeftSec;
			// The pending full-recovery time modulo one unit interval gives the time to the next
			// unit. Example: 250 s left at 60 s per unit leaves 10 s.
			if (task.isPending() && (taskTimeLeftSec = task.getTimeLeftSec())>0)
				unitTimeLeftSec = taskTimeLeftSec % energyInfo.energyRecovery;
			else
				unitTimeLeftSec = 0;
			
			if (unitTask.isRunning()) {
				float timeToAdd = getRequiredTime(1);			// time for one unit
				unitTask.scheduleAfterSecWithTotalDuration(timeToAdd);
				return;
			}
			else {
				// That leftover time is reused when known, so the next unit keeps to the old
				// schedule; otherwise a full interval is used.
				float timeToAdd = unitTimeLeftSec>0 ? unitTimeLeftSec : getRequiredTime(1);
				unitTask.scheduleAfterSecWithTotalDuration(timeToAdd);

				// Energy still needed, minus the part of the current unit already elapsed.
				// Example: max 30, energy 25, and 10 s of a 60 s unit left give 5 - (1 - 10/60) ≈
				// 4.17 units, or 250 s.
				float energyToAdd = max.getLong()-energy;
				if (unitTimeLeftSec>0)
					energyToAdd -= (1-unitTimeLeftSec/energyInfo.energyRecovery);
				
				log.debug("add task to restore %.2f energy", energyToAdd);
				float taskTimeToAdd = getRequiredTime(energyToAdd);
				// taskTimeToAddMs is the time for all max units, in milliseconds, while
				// taskTimeToAdd is the remaining time in seconds.
				long taskTimeToAddMs = getRequiredTimeMs(max.getLong());
				task.scheduleAfterSec(taskTimeToAddMs, taskTimeToAdd);
			}
		}
		
		save();
	}

	public void boosterSelected(Booster preview) {
		fireEvent(ZooEventType.energyBoosterSelected, preview);
	}

	/**
	 * Purchased units are used up first: while purchasedAmount is positive, the grant is booked as
	 * energyBoosterPurchased income, otherwise as energyBooster. Each use grants info.amount
	 * energy.
	 */
	public void boosterUse(Booster booster) {
		fireEvent(ZooEventType.energyBoosterUsed, booster);
		
		boolean purchased = booster.purchasedAmount>0;
		if (purchased)
			booster.purchasedAmount--;
		
		IncomeType incomeType = purchased ? IncomeType.energyBoosterPurchased : IncomeType.energyBooster;			
		addEnergy(booster.info.amount, incomeType, booster);
		
		// The booster leaves the registry when its decremented count is zero or less.
		if (booster.amount.add(-1)<=0)
			boosters.remove(booster);
		
		save();
	}

	/**
	 * Uses the same formula as start. On a change, updateTasks retargets recovery at the new max;
	 * a max at or below current energy cancels both timers.
	 */
	public void updateMaxEnergy() {
		int upgradedHabitats = zoo.habitats.getUpgradedHabitats();
		int maxEnergy = energyInfo.energyInitial + upgradedHabitats * energyInfo.habitatUpgradeBonus;
		if (max.getLong()!=maxEnergy) {
			max.setLong(maxEnergy);
		
			updateTasks();
			save();
		}
	}

	/**
	 * Returns the first info in set order whose per-use amount equals amount, or null if none
	 * does.
	 */
	public BoosterInfo findBoosterInfoByAmount(int amount) {
		for (int i = 0; i < boosterInfos.size(); i++) {
			BoosterInfo info = boosterInfos.getByIndex(i);
			if (info.amount==amount) 
				return info;
		}
		return null;
	}

	/**
	 * Listeners are attached to both the energy holder and max, so they hear changes to either;
	 * unregisterEnergyListener removes both.
	 */
	public void registerEnergyListener(HolderListener<MLong> listener) {
		getHolder().addListener(listener);
		max.addListener(listener, true);
	}

	public void unregisterEnergyListener(HolderListener<MLong> listener) {
		getHolder().removeListenerSafe(listener);
		max.removeListenerSafe(listener);
	}

	/**
	 * Records the ad view time, then books the energy as energyForAd income with this as the
	 * source.
	 */
	public void addEnergyForVideoAd(int energyAmount) {
		energyAdLastViewTime = systime();
		addEnergy(energyAmount, IncomeType.energyForAd, this);
	}

	/**
	 * Goes through the resource ledger, so the holder change also reaches afterSet and
	 * updateTasks.
	 */
	public void addEnergy(long amount, IncomeType type, Object src) {
		zoo.metrics.resources.add(type, src, ResourceType.ENERGY, amount);
		
		save();
	}

	/**
	 * Sums one info.amount per booster entry; the entry's count is not read.
	 */
	public int getBoostersEnergy() {
		int boostersEnergy = 0;
		for (Booster booster : boosters) 
			boostersEnergy += booster.info.amount;
		
		return boostersEnergy;
	}

	/**
	 * Refills only up to energyInitial, not max. Energy 4 with energyInitial 20 adds 16 and
	 * returns true; at 20 or more nothing is added and false is returned.
	 */
	public boolean refillEnergy(IncomeType type, Object src) {
		long energy = getHolder().getLong();
		if (energy<energyInfo.energyInitial) {
			long energyToAdd = energyInfo.energyInitial-energy;
			addEnergy(energyToAdd, type, src);

			return true;
		}
		
		return false;
	}
}
