/*
 * Runs the Easter egg mini-game for the current zoo: it spawns egg units, drives each egg through
 * a timed state machine, records which egg infos remain per zoo, grants rewards on collection and
 * sells a timed hint. Two system-time cycles refresh eggs, a cooldown for the player's own zoo and
 * a limit reset for visited zoos; each fires a reset that regenerates eggs for the current zoo and
 * reschedules itself. Egg behaviour is driven by per-egg task timers and Movable path-end events,
 * both routed into updateEasterEgg, which picks the next state. Collecting removes the egg's info
 * from the stored per-zoo list so a later regeneration does not bring it back, while rewards
 * earned in visited zoos wait in a list until collectRemoteEasterEggs grants them. save and load
 * write and read all of this state in one fixed order.
 */
package com.cm.gfarm.api.zoo.model.easter.eggs;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.EasterAdapter;
import com.cm.gfarm.api.zoo.model.easter.EasterZooSize;
import com.cm.gfarm.api.zoo.model.easter.info.EasterEggInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EggsSpawnInfo;
import com.cm.gfarm.api.zoo.model.easter.info.EggsVisitingSpawnInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.PointFloat;

public class EasterEggs extends EasterAdapter {
	
	// Save params
	
	public static class BunchOfEasterEggs {
		/**
		 * Infos of the eggs still to be found in one zoo; the same info may appear more than once,
		 * and collect removes only the first entry with a matching id.
		 */
		public final Array<EasterEggInfo> easterEggs = new Array<EasterEggInfo>(8);
	}
	
	/**
	 * Eggs collected since the last visited-zoo limit reset, which sets it back to zero;
	 * getVisitedZooEggsSpawnMinMax compares it to thresholds to size visited zoos.
	 */
	public final MIntHolder numEasterEggsCollected = new MIntHolder();
	
	// Save submodel
	
	public final SystemTimeTaskWrapper visitedZooEasterEggsLimitReset;
	/**
	 * Fires resetEasterEggsInPlayerZoos when the own-zoo cooldown ends; while it is pending,
	 * resuming only tops up eggs instead of starting a new cycle.
	 */
	public final SystemTimeTaskWrapper playerZooEasterEggsGenerator;
	
	/**
	 * Keyed by calculateZooHash of the visited zoo; own-zoo eggs go in playersEasterEggs, where
	 * calculateZooHash and collect both use key 0.
	 */
	public IntMap<BunchOfEasterEggs> visitedEasterEggs = new IntMap<BunchOfEasterEggs>();
	public IntMap<BunchOfEasterEggs> playersEasterEggs = new IntMap<BunchOfEasterEggs>();
	
	/**
	 * Eggs collected while visiting, one entry per egg info id with a running amount; they are
	 * paid out only through collectRemoteEasterEggs.
	 */
	public final Registry<EasterCollectedEggs> remoteCollectedEasterEggs = new RegistryImpl<EasterCollectedEggs>();
	
	public final SystemTimeTaskWrapper hintEndTimer;
	/**
	 * Full length of the current hint run in seconds, including any time carried over from an
	 * earlier purchase; it is the maximum for the hint progress.
	 */
	public float hintTotalTimeSec;
	
	/**
	 * Only the first purchase (count 0) spawns a fallback egg and points to the hint; this value
	 * is saved only from save-format version 1 on.
	 */
	public int hintsUsed = 0;
	
	
	@Info
	public InfoSet<EasterEggInfo> staticEggsInfos;
	
	@Info
	public InfoSet<EasterEggInfo> wanderingEggsInfos;
	
	
	{
		// Each timer, when it fires, calls the matching reset method, which in the two egg cycles
		// also schedules the next run.
		visitedZooEasterEggsLimitReset = new SystemTimeTaskWrapper() {
			
			@Override
			public void exec() {
				resetEasterEggsLimitsInVisitedZoos();
			}
		
		};
		
		playerZooEasterEggsGenerator = new SystemTimeTaskWrapper() {
			
			@Override
			public void exec() {
				resetEasterEggsInPlayerZoos();
			}
			
		};
		
		hintEndTimer = new SystemTimeTaskWrapper() {
			
			@Override
			public void exec() {
				resetEggsHint();
			}
			
		};
		
	}
	
	/**
	 * Picks each egg's next state when its timed step or its walk/run path ends. Wandering eggs
	 * move again after spawning, idling or acting, while static eggs alternate between idle and
	 * random actions. A collected egg is removed here, so removal waits for the collapse timer
	 * that collect schedules.
	 */
	void updateEasterEgg(EasterEgg easterEgg) {
		EasterEggState state = easterEgg.state.get();
		
		switch (state) {
			case collected:
				removeEasterEgg(easterEgg);
				break;
			case spawning:
				forceInvalidateRender(easterEgg);
				if (easterEgg.info.type == EasterEggType.wanderingEgg) {
					moveEasterEgg(easterEgg, null);
				}
				else {
					idleEasterEgg(easterEgg);
				}
				break;
			case idle:
				if (easterEgg.info.type == EasterEggType.wanderingEgg) {
					moveEasterEgg(easterEgg, null);
				}
				else {
					forceInvalidateRender(easterEgg);
					// Static idle eggs act with probability actionProbability, otherwise idle
					// again; e.g. 0.3 gives an action on about 30% of idle ends.
					if (model.randomizer.randomFloat() < easterEgg.info.actionProbability) {
						randomActionEasterEgg(easterEgg);
					}
					else {
						idleEasterEgg(easterEgg);
					}
				}
				break;
			case walking:
			case running:
				// One draw checked against cumulative bands: with continue 0.5 and action 0.2, a
				// draw of 0.3 keeps moving, 0.6 acts and 0.8 idles.
				float randomValue = model.randomizer.randomFloat();
				if (randomValue < easterEgg.info.continueWalkRunProbability) {
					// Passing the current state keeps the egg's walk or run velocity and state,
					// and only picks a new target cell.
					moveEasterEgg(easterEgg, state);
				}
				else if (randomValue < easterEgg.info.actionProbability + easterEgg.info.continueWalkRunProbability) {
					randomActionEasterEgg(easterEgg);
				}
				else {
					idleEasterEgg(easterEgg);
				}
				break;
			case acting:
				if (easterEgg.info.type == EasterEggType.wanderingEgg) {
					moveEasterEgg(easterEgg, null);
				}
				else {
					forceInvalidateRender(easterEgg);
					idleEasterEgg(easterEgg);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Used before static eggs change state so the renderer updates the egg even though it has not
	 * moved.
	 */
	private void forceInvalidateRender(EasterEgg easterEgg) {
		// send movable event to trigger render pipeline to invalidate object's state
		Movable movable = easterEgg.get(Movable.class);
		movable.movables.onMovableEvent(movable.getUnit(), MovableEventType.movableCellChange);
	}
	
	/**
	 * Egg generation and the hint timer are stopped before the base class unbinds.
	 */
	@Override
	public void onUnbind(Easter model) {
		stopGeneratingEasterEggs();
		hintEndTimer.cancel();
		super.onUnbind(model);
	}
	
	/**
	 * Does nothing unless bound and the current stage allows collecting; the visiting flag picks
	 * which of the two cycles resumes.
	 */
	private void startGeneratingEasterEggs() {
		if (isBound() && canCollectEasterEggs()) {
			
			if (model.zoo.isVisiting()) {
				startGeneratingEasterEggsVisitedZoo();
			}
			else {
				startGeneratingEasterEggsPlayerZoo();
			}
			
			// if hint is still active
			model.hintActive.setBoolean(hintEndTimer.isPending());
		}
	}
	
	
	private void startGeneratingEasterEggsPlayerZoo() {
		// A pending cooldown means this cycle already ran, so only missing eggs are restored;
		// otherwise the cycle has lapsed and a full reset starts the next one.
		if (playerZooEasterEggsGenerator.isPending()) {
			generateEasterEggsCurrentZoo();
		}
		else {
			resetEasterEggsInPlayerZoos();
		}
	}
	
	private void startGeneratingEasterEggsVisitedZoo() {
		// Same resume rule as the own zoo, but keyed on the visited-zoo limit reset timer.
		if (visitedZooEasterEggsLimitReset.isPending()) {
			generateEasterEggsCurrentZoo();
		}
		else {
			resetEasterEggsLimitsInVisitedZoos();
		}
	}
	
	/**
	 * Cancels both generation cycles but leaves the hint timer running, and removes every live egg
	 * unit from the zoo.
	 */
	private void stopGeneratingEasterEggs() {
		playerZooEasterEggsGenerator.cancel();
		visitedZooEasterEggsLimitReset.cancel();
		
		Array<EasterEgg> easterEggs = model.zoo.unitManager.getComponents(EasterEgg.class);
		// removeUnit takes the component out of the live array returned by getComponents; an egg
		// already marked removed stays in it until eviction, so it is stepped over.
		int index = 0;
		while (easterEggs.size > index) {
			EasterEgg easterEgg = easterEggs.get(index);
			if (!easterEgg.isRemoved()) {
				easterEgg.removeUnit();
			} else {
				index++;
			}
		}
	}
	
	/**
	 * Drops all stored own-zoo egg lists, creates a fresh set for the current zoo, and restarts
	 * the cooldown using the current zoo size's spawn info.
	 */
	private void resetEasterEggsInPlayerZoos() {
		// cleanup empty egg registry entries
		Array<Integer> forExclude = new Array<Integer>();
		for (IntMap.Entry<BunchOfEasterEggs> entry : playersEasterEggs.entries()) {
			if (entry.value.easterEggs.size == 0) {
				forExclude.add(entry.key);
			}
		}
		for (Integer id : forExclude) {
			playersEasterEggs.remove(id);
		}
		
		// After this clear the map is empty, so the following generation finds no stored list and
		// rolls a new egg count.
		playersEasterEggs.clear();
		
		generateEasterEggsCurrentZoo();
		
		float playerCooldownDurationSec = getPlayerCooldownDuration();
		
		// schedule new egg generation cycle
		playerZooEasterEggsGenerator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, playerCooldownDurationSec);
		
		model.save();
	}
	
	/**
	 * Starts a new visited-zoo period: stored lists and the collected counter are cleared so
	 * thresholds start again from the lowest band.
	 */
	private void resetEasterEggsLimitsInVisitedZoos() {
		// cleanup empty visited egg registry entries
		Array<Integer> forExclude = new Array<Integer>();
		for (IntMap.Entry<BunchOfEasterEggs> entry : visitedEasterEggs.entries()) {
			if (entry.value.easterEggs.size == 0) {
				forExclude.add(entry.key);
			}
		}
		for (Integer id : forExclude) {
			visitedEasterEggs.remove(id);
		}
		
		visitedEasterEggs.clear();
		numEasterEggsCollected.setInt(0);
		
		generateEasterEggsCurrentZoo();
		
		float easterEggsLimitsResetPeriod = model.easterInfo.easterEggsLimitsResetPeriod;
		// The configured period is in hours; e.g. 24 becomes 86400 seconds.
		float resetPeriodSec = easterEggsLimitsResetPeriod * 60 * 60;
		
		// schedule new egg limits reset cycle
		visitedZooEasterEggsLimitReset.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, resetPeriodSec);
		
		model.save();
	}
	
	/**
	 * Makes the current zoo's live eggs match its stored list, creating that list when the zoo has
	 * none yet.
	 */
	private void generateEasterEggsCurrentZoo() {
		
		// ensure that eggs can be collected at the current stage
		if (!canCollectEasterEggs()) 
			return;
		
		boolean visiting = model.zoo.isVisiting();
		IntMap<BunchOfEasterEggs> eggsMap = visiting ? visitedEasterEggs : playersEasterEggs;
		Array<EasterEgg> easterEggs = model.zoo.unitManager.getComponents(EasterEgg.class);
		
		boolean foundEasterEggsInZoo = easterEggs.size > 0;
		
		int zooHas = calculateZooHash();
		BunchOfEasterEggs bunchOfEasterEggs = eggsMap.get(zooHas);
		
		// A stored list with no live eggs, as after reloading the zoo, is rebuilt one egg per info
		// at random positions without changing the list.
		if (bunchOfEasterEggs != null && !foundEasterEggsInZoo) {
			for (int i = 0; i < bunchOfEasterEggs.easterEggs.size; i++) {
				EasterEggInfo easterEggInfo = bunchOfEasterEggs.easterEggs.get(i);
				PointFloat position = getRandomPosition();
				createEasterEgg(easterEggInfo, position);
			}
		}
		else {
			int numExpectedEasterEggs;
			
			// First generation for this zoo: the list starts with the infos of any live eggs and
			// the target count is rolled from the spawn settings.
			if (bunchOfEasterEggs == null) {
				bunchOfEasterEggs = new BunchOfEasterEggs();
				numExpectedEasterEggs = visiting ? getVisitedNumEasterEggs() : getPlayerNumEasterEggs();
				
				for (EasterEgg easterEgg : easterEggs) {
					bunchOfEasterEggs.easterEggs.add(easterEgg.info);
				}
			}
			else {
				numExpectedEasterEggs = bunchOfEasterEggs.easterEggs.size;
			}
			
			// Only the shortfall is created; e.g. a target of 5 with 2 live eggs creates 3, while
			// a zero or negative result creates none.
			int numEasterEggs2Create = numExpectedEasterEggs - easterEggs.size;
			
			for (int i = 0; i < numEasterEggs2Create; i++) {
				PointFloat pf = getRandomPosition();
				EasterEgg easterEgg = createEasterEgg(getRandomEasterEggInfo(), pf);
				// New eggs are added to the stored list so they count toward this zoo's eggs after
				// a save.
				bunchOfEasterEggs.easterEggs.add(easterEgg.info);
			}
			eggsMap.put(zooHas, bunchOfEasterEggs);
		}
		
		model.save();
	}
	
	/**
	 * Restarts the spawn step for every existing egg, e.g. after activation or zoo load, so each
	 * one re-enters the state machine.
	 */
	private void startEasterEggsMovement() {
		for (EasterEgg easterEgg : model.zoo.unitManager.getComponents(EasterEgg.class)) {
			easterEgg.state.set(EasterEggState.spawning);
			spawnEasterEgg(easterEgg);
		}
	}
	
	/**
	 * The spawn, idle and action steps each schedule the shared end callback on the egg's own task
	 * after the info's duration and then set the state; when the timer fires, updateEasterEgg
	 * continues from that state.
	 */
	private void spawnEasterEgg(final EasterEgg easterEgg) {
		Callable.CP<Unit> target = updateEasterEggActionEndCallback;
		float spawnDuration = easterEgg.info.spawnDuration;
		easterEgg.task.scheduleAfter(target, spawnDuration);
		easterEgg.state.set(EasterEggState.spawning);
	}
	
	private void idleEasterEgg(final EasterEgg easterEgg) {
		Callable.CP<Unit> target = updateEasterEggActionEndCallback;
		float idleDuration = easterEgg.info.idleDuration;
		easterEgg.task.scheduleAfter(target, idleDuration);
		easterEgg.state.set(EasterEggState.idle);
	}
	
	private void randomActionEasterEgg(final EasterEgg easterEgg) {
		Callable.CP<Unit> target = updateEasterEggActionEndCallback;
		float actionDuration = easterEgg.info.actionDuration;
		easterEgg.task.scheduleAfter(target, actionDuration);
		easterEgg.state.set(EasterEggState.acting);
	}
	
	/**
	 * With no current state, a single draw chooses running (below runProbability) or walking and
	 * sets the matching velocity; the movement's path end comes back through the controller.
	 */
	private void moveEasterEgg(final EasterEgg easterEgg, EasterEggState state) {
		Movable movable = easterEgg.get(Movable.class);
		
		float isRunValue = model.randomizer.randomFloat();
		
		if (state == null) {
			if (isRunValue < easterEgg.info.runProbability) {
				movable.velocity = easterEgg.info.runVelocity;
				easterEgg.state.set(EasterEggState.running);
			}
			else {
				movable.velocity = easterEgg.info.walkVelocity;
				easterEgg.state.set(EasterEggState.walking);
			}
		}
		
		movable.moveToRandomCell();
	}
	
	/**
	 * Marks the egg removed; stopGeneratingEasterEggs steps over eggs already marked this way.
	 */
	private void removeEasterEgg(EasterEgg easterEgg) {
		easterEgg.state.set(EasterEggState.removed);
		easterEgg.setRemoved();
	}
	
	public PointFloat getRandomPosition() {
		// Eggs are placed on a random cell from the character target mask around the visitors
		// spot, using the unit manager's randomizer.
		ZooCell cell = model.zoo.cells.getCharacterTargetMask(model.zoo.cells.getVisitorsSpot()).getRandom(model.zoo.unitManager.getRandomizer(), true);
		return new PointFloat(cell.getCx(), cell.getCy());
	}
	
	/**
	 * First chooses wandering or static eggs by wanderingEasterEggSpawnProbability, then picks one
	 * info by weighted draw, with weights that depend on whose zoo this is.
	 */
	public EasterEggInfo getRandomEasterEggInfo() {
		
		InfoSet<EasterEggInfo> easterEggInfos;
		float typeRandom = model.randomizer.randomFloat();
		if (typeRandom <= model.easterInfo.wanderingEasterEggSpawnProbability) {
			easterEggInfos = wanderingEggsInfos;
		}
		else {
			easterEggInfos = staticEggsInfos;
		}
		
		float totalCumulativePsobability = 0;
		for (EasterEggInfo easterEggInfo : easterEggInfos) {
			totalCumulativePsobability += getGenerationProbability(easterEggInfo);
		}
		
		// Weighted pick by subtraction: weights 1 and 3 give a total of 4; a draw of 2.5 leaves
		// 1.5 after the first and -1.5 after the second, so the second is chosen.
		float random = model.zoo.unitManager.getRandomizer().randomFloat(totalCumulativePsobability);
		for (EasterEggInfo easterEggInfo : easterEggInfos) {
			random -= getGenerationProbability(easterEggInfo);
			if (random <= 0) {
				return easterEggInfo;
			}
		}
		
		// fallback
		return easterEggInfos.getByIndex(easterEggInfos.size() - 1);
	}
	
	
	/**
	 * Three weight columns: friend's zoo, other visited zoo, or the player's own zoo.
	 */
	private float getGenerationProbability(EasterEggInfo easterEggInfo) {
		if (model.zoo.isVisiting()) {
			if (model.zoo.visits.isFriendZoo()) {
				return easterEggInfo.generationProbabilityFriends;
			}
			return easterEggInfo.generationProbabilityRandomZoo;
		}
		return easterEggInfo.generationProbabilityOwn;
	}
	
	/**
	 * The unit is fully set up before it is added: back-reference, info, a Movable with the info's
	 * base velocity and this class's controller, and the scheduled spawn step. The first move
	 * replaces that velocity with the walk or run velocity.
	 */
	public EasterEgg createEasterEgg(EasterEggInfo info, PointFloat pf) {
		Unit unit = model.zoo.createUnit(info, pf.x, pf.y);
		
		Obj obj = unit.get(Obj.class);
		
		EasterEgg easterEgg = unit.addComponent(EasterEgg.class);
		easterEgg.easterEggs = this;
		easterEgg.info = info;
		
		Movable mov = model.zoo.movables.addMovable(obj, info.velocity);
		mov.controller = controller;
		
		spawnEasterEgg(easterEgg);
		
		unit.add();
		
		if (log.isDebugEnabled()) {
			log.debug("create easter egg, ref=%d", easterEgg.getUnitRef());
		}
		
		return easterEgg;
	}
	
	@Override
	public void onActivate() {
		startGeneratingEasterEggs();
		startEasterEggsMovement();
	}
	
	@Override
	public void onPassivate() {
		stopGeneratingEasterEggs();
	}
	
	
	/**
	 * Returns false for an egg already collected so a second tap grants nothing. Otherwise it
	 * stops the egg, starts its collapse timer (after which updateEasterEgg removes it), counts
	 * it, fires easterEggCollected, drops its info from the stored list and grants or defers the
	 * reward.
	 */
	public boolean collect(EasterEgg easterEgg) {
		if (easterEgg.state.is(EasterEggState.collected)) {
			return false;
		}
		
		easterEgg.get(Movable.class).stop();
		
		float collapseDuration = easterEgg.info.collapseDuration;
		easterEgg.state.set(EasterEggState.collected);
		easterEgg.task.scheduleAfter(updateEasterEggActionEndCallback, collapseDuration);
		
		numEasterEggsCollected.add(1);
		
		model.fireEvent(ZooEventType.easterEggCollected, easterEgg);
		
		int zooHash = model.zoo.isVisiting() ? calculateZooHash() : 0;
		IntMap<BunchOfEasterEggs> eggsMap = model.zoo.isVisiting() ? visitedEasterEggs : playersEasterEggs;
		BunchOfEasterEggs bunchOfEasterEggs = eggsMap.get(zooHash, null);
		
		// With no stored list yet, one is built from the live eggs so the removal below has an
		// entry to take out.
		if (bunchOfEasterEggs == null) {
			bunchOfEasterEggs = new BunchOfEasterEggs();
			Array<EasterEgg> easterEggs = model.zoo.unitManager.getComponents(EasterEgg.class);
			for (int i = 0; i < easterEggs.size; i++) {
				final EasterEgg g = easterEggs.get(i);
				bunchOfEasterEggs.easterEggs.add(g.info);
			}
			eggsMap.put(zooHash, bunchOfEasterEggs);
		}
		
		for (int i = 0; i < bunchOfEasterEggs.easterEggs.size; i++) {
			final EasterEggInfo egg = bunchOfEasterEggs.easterEggs.get(i);
			if (egg.id.equals(easterEgg.info.id)) {
				bunchOfEasterEggs.easterEggs.removeIndex(i);
				break;
			}
		}
		
		// Visiting rewards are grouped by egg info id in the remote list instead of being paid
		// now; the own zoo pays one ZOO_EGG at once.
		if (model.zoo.isVisiting()) {
			EasterCollectedEggs entry = null;
			for (int i = 0; i < remoteCollectedEasterEggs.size(); i++) {
				EasterCollectedEggs easterCollectedEggs = remoteCollectedEasterEggs.get(i);
				if (easterCollectedEggs.easterEggInfo.id.equals(easterEgg.info.id)) {
					entry = easterCollectedEggs;
					break;
				}
			}
			if (entry == null) {
				entry = new EasterCollectedEggs();
				entry.easterEggInfo = easterEgg.info;
				remoteCollectedEasterEggs.add(entry);
			}
			entry.amount++;
		}
		else {
			collectEasterEgg(1, false);
		}
		
		model.save();
		return true;
	}
	
	/**
	 * Drains the list from the front and pays each group's amount as visited-zoo income, then
	 * saves once.
	 */
	public void collectRemoteEasterEggs() {
		while (remoteCollectedEasterEggs.size() > 0) {
			EasterCollectedEggs collected = remoteCollectedEasterEggs.remove(0);
			collectEasterEgg(collected.amount, true);
		}
		model.save();
	}
	
	/**
	 * Adds number ZOO_EGG resources, tagged as own-zoo or visited-zoo income.
	 */
	public void collectEasterEgg(int number, boolean visitedZoo) {
		IncomeType easterEggCollectZoo = visitedZoo ? IncomeType.easterEggCollectVisitedZoo : IncomeType.easterEggCollectOwnZoo;
		model.zoo.getResources().add(easterEggCollectZoo, this, ResourceType.ZOO_EGG, number);
	}
	
	/**
	 * Only the end of a path matters: it advances the egg's state machine, as a timer end does for
	 * spawn, idle, action and collapse steps.
	 */
	final Callable.CP2<Movable, MovableEventType> controller = new Callable.CP2<Movable, MovableEventType>() {

		@Override
		public void call(Movable movable, MovableEventType eventType) {
			switch (eventType) {
			case movablePathEnd:
				EasterEgg easterEgg = movable.get(EasterEgg.class);
				updateEasterEgg(easterEgg);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Shared by every timed egg step; it looks up the unit's EasterEgg and runs updateEasterEgg.
	 */
	final Callable.CP<Unit> updateEasterEggActionEndCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			EasterEgg easterEgg = unit.get(EasterEgg.class);
			updateEasterEgg(easterEgg);
		}

	};


	/**
	 * Visited zoos are keyed by their zoo id's hashCode, and the player's own zoo always uses 0.
	 */
	private int calculateZooHash() {
		return model.zoo.isVisiting() ? model.zoo.visits.visitZooInfo.getZooId().hashCode() : 0;
	}
	
	
	// =====================================
	// save/load

	@Override
	public void save(DataIO io) {
		// load reads these fields back in exactly this order, so both methods must change
		// together.
		visitedZooEasterEggsLimitReset.save(io);
		playerZooEasterEggsGenerator.save(io);
		hintEndTimer.save(io);
		
		io.writeFloat(hintTotalTimeSec);
		
		io.writeHolder(numEasterEggsCollected);
		
		// Map and list counts are written with writeShort and read back with readShort, so each
		// must fit in a 16-bit value.
		io.writeShort(visitedEasterEggs.size);
		for (IntMap.Entry<BunchOfEasterEggs> map : visitedEasterEggs) {
			io.writeInt(map.key);
			io.writeShort(map.value.easterEggs.size);
			for (int i = 0; i < map.value.easterEggs.size; i++) {
				EasterEggInfo easterEgg = map.value.easterEggs.get(i);
				// The type is stored with each id because load uses it to choose which info set
				// the id is resolved against.
				io.writeEnum(easterEgg.type);
				io.writeIdHash(easterEgg);
			}
		}
		
		io.writeShort(playersEasterEggs.size);
		for (IntMap.Entry<BunchOfEasterEggs> map : playersEasterEggs) {
			io.writeInt(map.key);
			io.writeShort(map.value.easterEggs.size);
			for (int i = 0; i < map.value.easterEggs.size; i++) {
				EasterEggInfo easterEgg = map.value.easterEggs.get(i);
				io.writeEnum(easterEgg.type);
				io.writeIdHash(easterEgg);
			}
		}
		
		io.writeShort(remoteCollectedEasterEggs.size());
		for (int i = 0; i < remoteCollectedEasterEggs.size(); i++) {
			EasterCollectedEggs collectedEgg = remoteCollectedEasterEggs.get(i);
			io.writeEnum(collectedEgg.easterEggInfo.type);
			io.writeIdHash(collectedEgg.easterEggInfo);
			io.writeShort(collectedEgg.amount);
		}
		
		// Written last; load reads it only when the saved version is at least 1.
		io.writeInt(hintsUsed);
	}


	@Override
	public void load(DataIO io, byte version) {
		visitedZooEasterEggsLimitReset.load(model.zoo.systemTimeTaskManager, io);
		playerZooEasterEggsGenerator.load(model.zoo.systemTimeTaskManager, io);
		hintEndTimer.load(model.zoo.systemTimeTaskManager, io);
		
		hintTotalTimeSec = io.readFloat();
		
		io.readHolder(numEasterEggsCollected);
		
		visitedEasterEggs.clear();
		int num = io.readShort();
		for (int i = 0; i < num; i++) {
			int key = io.readInt();
			BunchOfEasterEggs value = new BunchOfEasterEggs();
			int eggNum = io.readShort();
			for (int j = 0; j < eggNum; j++) {
				EasterEggType type = io.readEnum(EasterEggType.class);
				InfoSet<EasterEggInfo> infoSet = type == EasterEggType.staticEgg ? staticEggsInfos : wanderingEggsInfos;
				// Infos that do not resolve are left out of the list, so the stream still advances
				// past them.
				EasterEggInfo easterEggInfo = io.readIdHash(infoSet, true);
				if (easterEggInfo != null) {
					value.easterEggs.add(easterEggInfo);
				}
			}
			visitedEasterEggs.put(key, value);
		}
		
		num = io.readShort();
		playersEasterEggs.clear();
		for (int i = 0; i < num; i++) {
			int key = io.readInt();
			BunchOfEasterEggs value = new BunchOfEasterEggs();
			int eggNum = io.readShort();
			for (int j = 0; j < eggNum; j++) {
				EasterEggType type = io.readEnum(EasterEggType.class);
				InfoSet<EasterEggInfo> infoSet = type == EasterEggType.staticEgg ? staticEggsInfos : wanderingEggsInfos;
				EasterEggInfo easterEggInfo = io.readIdHash(infoSet, true);
				if (easterEggInfo != null) {
					value.easterEggs.add(easterEggInfo);
				}
			}
			playersEasterEggs.put(key, value);
		}
		
		remoteCollectedEasterEggs.clear();
		int remoteCollectedEasterEggsSize = io.readShort();
		for (int i = 0; i < remoteCollectedEasterEggsSize; i++) {
			EasterEggType type = io.readEnum(EasterEggType.class);
			InfoSet<EasterEggInfo> infoSet = type == EasterEggType.staticEgg ? staticEggsInfos : wanderingEggsInfos;
			EasterEggInfo easterEggInfo = io.readIdHash(infoSet, true);
			// The amount is read before the null check so the stream stays aligned even when the
			// entry is dropped.
			int amount = io.readShort();
			if (easterEggInfo != null) {
				EasterCollectedEggs collectedEggs = new EasterCollectedEggs();
				collectedEggs.easterEggInfo = easterEggInfo;
				collectedEggs.amount = amount;
				remoteCollectedEasterEggs.add(collectedEggs);
			}
		}
		
		if (version >= 1) {
			hintsUsed = io.readInt();
		}
		
		// After loading, eggs are resumed or regenerated, but only if bound and collecting is
		// allowed.
		startGeneratingEasterEggs();
	}
	
	
	@Override
	public void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case easterStageActivated:
			// Activating a stage with no stage set does nothing; otherwise it falls through and
			// resumes eggs like easterActivated and zooLoadEnd.
			if (model.stage == null) {
				break;
			}
		case easterActivated:
		case zooLoadEnd:
			startGeneratingEasterEggs();
			startEasterEggsMovement();
			break;
		default:
			break;
		}
	}
	
	/**
	 * True only when Easter is active and a current stage exists that allows collecting eggs.
	 */
	public boolean canCollectEasterEggs() {
		return model.isActive() && model.stage != null && model.stage.isCollectEasterEggs();
	}
	
	
	private int getPlayerNumEasterEggs() {
		EggsSpawnInfo playerEggsSpawnInfo = getCurrentPlayerEggsSpawnInfo();
		return model.zoo.unitManager.getRandomizer().randomInt(playerEggsSpawnInfo.minMax, true);
	}
	
	public float getPlayerCooldownDuration() {
		EggsSpawnInfo playerEggsSpawnInfo = getCurrentPlayerEggsSpawnInfo();
		// The cooldown is configured in minutes; e.g. 30 becomes 1800 seconds.
		float playerCooldownDurationSec = playerEggsSpawnInfo.cooldown * 60; // based on minutes
		return playerCooldownDurationSec;
	}
	
	public EggsSpawnInfo getCurrentPlayerEggsSpawnInfo() {
		EasterZooSize zooSize = model.getZooSize();
		// Spawn settings are looked up by zoo size ordinal, so playerEggsSpawn must be in the same
		// order as EasterZooSize.
		return model.playerEggsSpawn.getByIndex(zooSize.ordinal());
	}
	
	private int getVisitedNumEasterEggs() {
		int[] minMax = getVisitedZooEggsSpawnMinMax();
		return model.zoo.unitManager.getRandomizer().randomInt(minMax, true);
	}

	/**
	 * Picks the visited-zoo egg count range from the collected counter, using only thresholds[1]
	 * and thresholds[2]; e.g. with thresholds 10 and 20, 15 collected selects threshold2MinMax and
	 * 25 selects threshold3MinMax.
	 */
	public int[] getVisitedZooEggsSpawnMinMax() {
		int easterCoinsCollected = numEasterEggsCollected.getInt();
		EggsVisitingSpawnInfo visitedEggsSpawnInfo = getCurrentVisitedEggsSpawnInfo();
		int[] thresholds = model.easterInfo.visitedZooEggsSpawnThresholds;
		int[] minMax = visitedEggsSpawnInfo.threshold1MinMax;
		if (easterCoinsCollected >= thresholds[2]) {
			minMax = visitedEggsSpawnInfo.threshold3MinMax;
		}
		else if (easterCoinsCollected >= thresholds[1]) {
			minMax = visitedEggsSpawnInfo.threshold2MinMax;
		}
		return minMax;
	}
	
	public EggsVisitingSpawnInfo getCurrentVisitedEggsSpawnInfo() {
		EasterZooSize zooSize = model.getZooSize();
		return model.visitedEggsSpawn.getByIndex(zooSize.ordinal());
	}

	
	/**
	 * Runs when the hint timer ends.
	 */
	private void resetEggsHint() {
		model.hintActive.setFalse();
		model.save();
	}
	
	/**
	 * Extends rather than replaces an active hint: 120 seconds left plus a 10-minute duration
	 * schedules 720 seconds, which also becomes the progress maximum.
	 */
	public void purchaseEggsHint() {
		
		hintTotalTimeSec = 0;
		if (hintEndTimer.isPending()) {
			hintTotalTimeSec += hintEndTimer.getTimeLeftSec();
		}
		hintTotalTimeSec += model.easterInfo.easterEggsHintDuration * 60;
		hintEndTimer.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, hintTotalTimeSec);
		
		if (hintsUsed == 0) {
			// On the first purchase an empty zoo gets one egg so the hint has something to point
			// at.
			if (model.zoo.unitManager.getComponents(EasterEgg.class).size == 0) {
				EasterEggInfo easterEggInfo = getRandomEasterEggInfo();
				createEasterEgg(easterEggInfo, getRandomPosition());
			}
			getModel().getZoo().go.pointToHint();
		}
				
		hintsUsed++;
		
		model.hintActive.setTrue();
		
		model.save();
	}


	/**
	 * Debug helpers below make a pending timer fire 5 seconds from now and save; they do nothing
	 * if it is not pending.
	 */
	public void debugSpeedUpVisitingLimitsReset() {
		if (visitedZooEasterEggsLimitReset != null && visitedZooEasterEggsLimitReset.isPending()) {
			visitedZooEasterEggsLimitReset.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, 5);
			model.save();
		}
		
	}

	public void debugSpeedUpPlayerGenerationCooldown() {
		if (playerZooEasterEggsGenerator != null && playerZooEasterEggsGenerator.isPending()) {
			playerZooEasterEggsGenerator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, 5);
			model.save();
		}
		
	}

	public void debugTimeoutEggsHint() {
		if (hintEndTimer != null && hintEndTimer.isPending()) {
			hintEndTimer.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, 5);
			model.save();
		}
	}

	public void debugSpeedUpHintTimeEnd() {
		if (hintEndTimer != null && hintEndTimer.isPending()) {
			hintEndTimer.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, 5);
			model.save();
		}
	}
	
	/**
	 * Raises the collected counter and pays own-zoo income without touching any egg.
	 */
	public void debugCollectZooEggs(int amount) {
		numEasterEggsCollected.add(amount);
		collectEasterEgg(amount, false);
		model.save();
	}

	/**
	 * Seconds left on the hint, or 0 when none is active; with getHintProgressMax it gives the
	 * fraction left, e.g. 300 of 720.
	 */
	public float getHintProgressValue() {
		if (hintEndTimer.isPending()) {
			return hintEndTimer.getTimeLeftSec();
		}
		return 0;
	}
	
	public float getHintProgressMax() {
		return hintTotalTimeSec;
	}

	public void trackRandomEgg() {
		model.getZoo().go.lightenRandomEgg();
	}
	
	
	@Override
	public byte getVersion() {
		// Save-format version; version 1 added hintsUsed, which load reads only when the saved
		// version is at least 1.
		return 1;
	}

}
