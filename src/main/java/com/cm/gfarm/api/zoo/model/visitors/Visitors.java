/*
 * Runs the zoo's visitor population. A repeating timer spawns visitors while the zoo is open,
 * capped by a formula-evaluated maximum. Each visitor is then driven through VisitorState values
 * by its own scheduled task (visitorUpdateCallback into updateVisitor), while a per-frame
 * controller counts down its remaining time and sends it away when time runs out. Zoo events
 * (allocation commits, path ends, teleport changes, zoo opening, dialog start and end) feed back
 * into the same state machine. New visitor types are picked at random from active, beauty-unlocked
 * and unlocked infos, avoiding recent picks. Only the unlocked-visitor hashes are saved.
 */
package com.cm.gfarm.api.zoo.model.visitors;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.ClosedSectorsVisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.dialogs.Dialog;
import com.cm.gfarm.api.zoo.model.guide.GuidanceInfo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.sectors.Sector;

import java.util.Arrays;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.ComponentAwareUnitController;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Visitors extends ZooAdapter {

	/**
	 * Chooses what createVisitor attaches: STANDART_IN_ZOO_WALKING adds visitorController, so
	 * remainingTime counts down each frame; NONE adds no controller.
	 */
	public static enum VisitorContollerType {
		NONE,
		STANDART_IN_ZOO_WALKING
	}
	
	public @Info
	VisitorsInfo info;

	@Bind("cells")
	public Cells cells;

	@Autowired
	public VisitorApi visitorApi;
	
	public @Info
	GuidanceInfo guidanceInfo;
	
	final RectInt _rci = new RectInt();

	int lastVisitorWishGenerateRef = -1;
	
	/**
	 * Filter for {@link #randomVisitorInfo()} method - returns only visitors
	 * which are not unique or not currently present on the level.
	 */
	final Filter<VisitorInfo> uniqueVisitorFilter = new Filter<VisitorInfo>() {
		// Scans every Visitor component for each unique candidate, so a unique info already
		// present on the level is rejected; non-unique infos always pass.
		@Override
		public boolean accept(VisitorInfo element) {
			if (element.unique) {
				for (Visitor v : unitManager.getComponents(Visitor.class)) {
					if (v.info.equals(element)) {
						return false;
					}
				}
			}
			return true;
		}
	};

	/**
	 * Handle of the single pending generation step; it is null while the callback runs, and it is
	 * cancelled in clear and on zooOpened so only one chain is ever scheduled.
	 */
	TimeTask generateVisitorTask;

	/**
	 * Each pending boosted spawn skips the max-visitors check and shortens the next delay;
	 * zooOpened adds to it and clear resets it.
	 */
	int boostedVisitorsCount;
	
	Array<VisitorInfo> defaultVisitors;

	/**
	 * Repeat callback to generate a new visitor.
	 */
	final Runnable generateVisitorCallback = new Runnable() {
		@Override
		public void run() {
			// The task has just fired, so the handle is dropped here and replaced when the
			// callback reschedules itself at its end.
			generateVisitorTask = null;
			// When generation is disabled or the zoo is closed, nothing is spawned, but the code
			// below still reschedules, so the chain keeps ticking.
			if (!zoo.debugSettings.visitorsDisable && zoo.metrics.isOpen()) {
				boolean canAdd = true;
				if (boostedVisitorsCount > 0) {
					boostedVisitorsCount--;
				} else {
					final float max = getMaxVisitors();
					// count visitors
					int count = 0;
					// Visitors that are LEAVING or whose info sets maxVisitorsIgnored do not
					// count. Example: max 10 and 12 visitors, 3 of them leaving, gives count 9, so
					// one more is added.
					Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
					for (int i = visitors.size - 1; i >= 0; i--) {
						Visitor v = visitors.get(i);
						if (!v.stateIs(VisitorState.LEAVING)) {
							if (!v.info.maxVisitorsIgnored) {
								count++;
							}
						}
					}
					// check max visitors
					if (count >= max) {
						canAdd = false;
					}
				}
				if (canAdd) {
					createVisitor();
				}
			}
			// The delay is chosen after the decrement above. With boostedVisitorsCount at 1, the
			// spawn uses up the boost, the count falls to 0, and the next delay comes from the
			// normal generationPeriod.
			float generateVisitorTaskDelay = randomizer.randomFloat(info.generationPeriod);
			if (boostedVisitorsCount > 0) {
				generateVisitorTaskDelay = randomizer.randomFloat(info.generationPeriodBoosted);
			}
			generateVisitorTask = unitManager.getTimeTaskManager().addAfter(generateVisitorCallback, generateVisitorTaskDelay);
		}

	};

	/**
	 * Per-frame lifetime countdown. Time is frozen during a dialog and while this visitor's guide
	 * is zoo.guidance.currentGuide.
	 */
	final ComponentAwareUnitController<Visitor> visitorController = new ComponentAwareUnitController<Visitor>() {
		@Override
		public Class<Visitor> getComponentType() {
			return Visitor.class;
		}

		@Override
		public void update(float delta) {
			Visitor v = component;
			VisitorState state = v.state.get();
			if (state == VisitorState.DIALOG_IN_PROGRESS) {
				return;
			}

			Guide guide = v.find(Guide.class);
			if (guide != null) {
				if (zoo.guidance.currentGuide == guide) {
					// visitor time is frozen while its guide is in progress
					return;
				}
			}

			v.remainingTime -= delta;
			
			// A REQUIRED guide is switched to ENDING_SOON once the remaining time drops to the
			// guideEndsSoonNotification threshold.
			if (guide != null && guide.guideState.get() == GuideState.REQUIRED) {
				if (v.remainingTime <= guidanceInfo.guideEndsSoonNotification) {
					zoo.guidance.setGuideState(guide, GuideState.ENDING_SOON);
				}
			}
			if (v.remainingTime <= 0) {
				// The controller detaches so expiry is handled once. A visitor that is using or
				// heading to a building is not sent away here. It leaves later, when updateVisitor
				// reaches moveToRandomCellOrLeave and sees remainingTime <= 0.
				v.getUnit().removeController(this);
				if (state == VisitorState.ACTIVATING_BUILDING || state == VisitorState.TARGETING) {
					return;
				}
				leaveVisitor(v);
			}
		}
	};

	/**
	 * Task callback used by scheduleUpdate; it resolves the Visitor component from the unit and
	 * runs one state-machine step.
	 */
	final Callable.CP<Unit> visitorUpdateCallback = new Callable.CP<Unit>() {
		@Override
		public void call(Unit unit) {
			Visitor visitor = unit.get(Visitor.class);
			updateVisitor(visitor);
		}

		@Override
		public String toString() {
			return "visitorUpdateCallback";
		}
	};
	
	/**
	 * Most recent pick first, truncated to info.visitorHistorySize; randomVisitorInfo uses it to
	 * avoid repeats.
	 */
	public final Array<VisitorInfo> visitorsHistory = new Array<VisitorInfo>();
	/**
	 * Scratch candidate pool reused by randomVisitorInfo and cleared after every pick.
	 */
	final Array<VisitorInfo> _visitors = new Array<VisitorInfo>();
	/**
	 * Bound property; each change runs onVisitorCountChange, which adds or removes visitors to
	 * match it.
	 */
	public final MIntHolder visitorCount = new MIntHolder(0);
	/**
	 * Holds String.hashCode values of VisitorInfo ids, not the infos themselves; this is the only
	 * state written by save and read by load.
	 */
	public final IntArray unlockedVisitors = new IntArray();

	/**
	 * Dismisses any guide, marks the visitor LEAVING and walks it to the visitors spot. If moveTo
	 * reports no path, removal starts at once. Otherwise the path-end event brings it back to
	 * updateVisitor, which removes it once it stops moving.
	 */
	public void leaveVisitor(Visitor visitor) {
		Guide guide = visitor.find(Guide.class);
		if (guide != null) {
			guide.guidance.guideDismiss(guide);
		}
		updateVisitorState(visitor, VisitorState.LEAVING);
		if (!visitor.movable.moveTo(cells.getVisitorsSpot())) {
			removeVisitor(visitor);
		}
	}

	/**
	 * A dialog is allowed only when the info permits it, the visitor is walking or stopped, and
	 * any attached guide is in state NONE.
	 */
	public boolean mayStartDialog(Visitor visitor) {
		if (visitor.info.dialogDisabled) {
			return false;
		}
		if (!visitor.isWalking() && !visitor.isStopped()) {
			return false;
		}
		Guide guide = visitor.find(Guide.class);
		if (guide != null) {
			GuideState guideState = guide.guideState.get();
			if (guideState != GuideState.NONE) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void clear() {
		super.clear();
		// Cancels the pending generation chain and stores the result of Task.cancelSafe, so start
		// or zooOpened can begin a fresh chain.
		generateVisitorTask = Task.cancelSafe(generateVisitorTask);
		boostedVisitorsCount = 0;
		lastVisitorWishGenerateRef = -1;
		unlockedVisitors.clear();
	}

	/**
	 * Starts the game and generates the initial set of visitors.
	 */
	@Override
	public void start() {
		super.start();
		// Initial population. Example: max 20 and mult 0.5 give count 10. Two unlocked
		// requiredOnStart infos, one with maxVisitorsIgnored, lower it to 9. Nine random visitors
		// follow, 11 in all. If count goes negative, the loop below does not run.
		if (zoo.metrics.isOpen()) {
			// initial visitors count
			float mult = getInitialVisitorCountPercent();

			// initial visitor count
			int maxCount = getMaxVisitors();
			int count = Math.round(maxCount * mult);

			CellsMask mask = cells.getCharacterTargetMask(cells.getVisitorsSpot());

			// spawn unlocked visitors required on start
			for (VisitorInfo info : visitorApi.visitors) {
				if (!info.requiredOnStart) {
					continue;
				}
				// Unlock is checked by id hash, the same key unlockVisitor stores.
				if (!unlockedVisitors.contains(info.id.hashCode())) {
					continue;
				}
				final VisitorInfo finalVisitorInfo = info;
				createVisitorOnStart(mask, mult, finalVisitorInfo);
				if (!finalVisitorInfo.maxVisitorsIgnored) {
					count--;
				}
			}

			// spawn other visitors
			for (; count > 0; count--) {
				createVisitorOnStart(mask, mult, null);
			}
		}

		// schedule new visitors
		generateVisitorTask = unitManager.getTimeTaskManager().addAfter(generateVisitorCallback, info.firstVisitorGenerationDelay);
	}

	/**
	 * Create visitor for the zoo opening state.
	 */
	private void createVisitorOnStart(CellsMask mask, float mult, VisitorInfo visitorInfo) {
		// find the cell
		final ZooCell randomCell = zoo.sectors.getRandomCellInBuildableArea(mask, true);

		// Falls back to the visitors spot when no buildable cell matches the mask.
		Visitor visitor = createVisitor(visitorInfo, randomCell == null ? cells.getVisitorsSpot() : randomCell);
		float timeMult = getInitialVisitorTimeDeductionPercent();
		// Visitors present at start get only a random fraction of their visit time, and may take a
		// guide right away because guideEnabledAfter is set to the current time.
		visitor.remainingTime *= timeMult;
		visitor.guideEnabledAfter = getTimeValue();

		moveToRandomCellOrLeave(visitor);
	}

	/**
	 * Adds or removes visitors to match the visitorCount value.
	 */
	@BindMethodHolder(@Bind(".visitorCount"))
	public void onVisitorCountChange() {
		// Works on the difference between present visitors and visitorCount. Example: 5 present
		// and visitorCount 8 gives delta 3, so three random visitors are created at random
		// buildable cells.
		Array<Visitor> visitors = getComponents(Visitor.class);
		int count = visitors.size, max = visitorCount.getInt(), delta = max - count;
		if (delta > 0) {
			ZooCell spot = cells.getVisitorsSpot();
			CellsMask mask = cells.getCharacterTargetMask(spot);
			for (int i = 0; i < delta; i++) {
				ZooCell cell = zoo.sectors.getRandomCellInBuildableArea(mask, true);
				if (cell == null) {
					cell = spot;
				}
				Visitor visitor = createVisitor(null, cell);
				moveToRandomCellOrLeave(visitor);
			}
		} else {
			// Excess visitors are taken from the end of the array and removed directly, without
			// the LEAVING or REMOVING states or the visitorRemove event.
			while (visitors.size > max) {
				Visitor last = visitors.get(visitors.size - 1);
				last.removeUnit();
			}
		}
	}

	/**
	 * Updates a visitor life cycle.
	 */
	void updateVisitor(Visitor visitor) {
		// Teleporting visitors and visitors with a still-pending scheduled update are skipped, so
		// an event arriving early cannot run a step the timer already owns.
		if (visitor.movable.isTeleporting()) {
			return;
		}
		if (visitor.task.isPending()) {
			return;
		}

		VisitorState state = visitor.state.get();
		switch (state) {
		case DRAFT:
			break;
		// Walking ends at the stopInterval timer or at a path end. The visitor pauses for a random
		// stopDuration, and when that fires, STOPPED falls through to a new random walk.
		case WALKING:
			visitor.movable.stop();
			scheduleUpdate(visitor, randomizer.randomFloat(info.stopDuration));
			updateVisitorState(visitor, VisitorState.STOPPED);
			return;
		case STOPPED:
			break;
		// Arrival at a target. Any other visitor using a building on the same cell has its task
		// cancelled and is updated at once, which sends it off on a random walk.
		case TARGETING: {
			Unit targetUnit = visitor.findTargetUnit();
			if (targetUnit != null) {
				ZooCell visitorCell = visitor.getCell();
				for (Visitor anotherVisitor : unitManager.getComponents(Visitor.class)) {
					if (anotherVisitor != visitor && anotherVisitor.stateIs(VisitorState.ACTIVATING_BUILDING)
							&& anotherVisitor.getCell() == visitorCell) {
						anotherVisitor.task.cancelTask();
						updateVisitor(anotherVisitor);
					}
				}

				Building building = visitor.getBuilding(targetUnit.get(Obj.class));

				// The building rectangle is expanded by 1, so standing on a bordering cell counts
				// as having arrived.
				_rci.set(building.bounds).expand(1);
				if (_rci.contains(visitor.movable.cell.getX(), visitor.movable.cell.getY())) {
					visitor.movable.turnToBuilding(building);
					int duration = building.info.usageTime;
					// A usageTime of 0 is replaced by 2, so a building use always schedules a
					// positive delay.
					if (duration == 0) {
						duration = 2;
					}
					scheduleUpdate(visitor, duration);
					updateVisitorState(visitor, VisitorState.ACTIVATING_BUILDING);
					if (building.info.type == BuildingType.FOUNTAIN) {
						Fountain f = building.get(Fountain.class);
						zoo.profits.onVisitFountain(f, visitor);
					}
					fireEvent(ZooEventType.visitorActivateBuilding, visitor);
				} else {
					// Not yet beside the building, so the visitor is re-pathed toward a target
					// cell. If none exists, only visitorLost is fired.
					ZooCell start = visitor.getCell();
					ZooCell targetCell = cells.findTarget(building, start);
					if (targetCell != null) {
						targetTo(visitor, targetCell);
					} else {
						fireEvent(ZooEventType.visitorLost, visitor);
					}
				}

			} else {
				fireEvent(ZooEventType.visitorLost, visitor);
				moveToRandomCellOrLeave(visitor);
			}
			return;
		}

		// Building use is over. Leaving the box office delays guide eligibility by a random
		// guideWishAfterBoxOfficeDelay; then the break leads to the random walk or to leaving.
		case ACTIVATING_BUILDING: {
			Unit targetUnit = unitManager.findUnit(visitor.targetUnitRef);
			if (targetUnit != null && targetUnit.containsComponent(Building.class)) {
				Building building = targetUnit.get(Building.class);
				if (building.info.type == BuildingType.BOX_OFFICE) {
					visitor.guideEnabledAfter = getTimeValue() + randomizer.randomFloat(guidanceInfo.guideWishAfterBoxOfficeDelay);
				}
			}
			break;
		}

		// A leaving visitor is removed only after it stops moving; REMOVING is reached after
		// visitorRemoveDelay and fires visitorRemove before the unit goes.
		case LEAVING:
			if (!visitor.movable.moving.getBoolean()) {
				removeVisitor(visitor);
			}
			return;
		case REMOVING:
			fireEvent(ZooEventType.visitorRemove, visitor);
			visitor.removeUnit();
			return;
		default:
			return;
		}
		moveToRandomCellOrLeave(visitor);
	}

	/**
	 * This is the one place where a visitor with expired time is sent away; otherwise it starts a
	 * random walk and schedules the next stop after a random stopInterval.
	 */
	void moveToRandomCellOrLeave(Visitor visitor) {
		if (visitor.remainingTime <= 0) {
			leaveVisitor(visitor);
		} else {
			visitor.movable.moveToRandomCell();
			updateVisitorState(visitor, VisitorState.WALKING);
			float delay = randomizer.randomFloat(info.stopInterval);
			scheduleUpdate(visitor, delay);
		}
	}

	void scheduleUpdate(Visitor visitor, float delay) {
		visitor.task.scheduleAfter(visitorUpdateCallback, delay);
	}

	/**
	 * Basic zoo event processing. Updates visitors when buildings allocation
	 * changes, when movable reaches its destination, when zoo is opened.
	 */
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		// Allocation commits re-path every visitor through visitorApi. Path-end and teleport
		// events step a visitor only when it is not teleporting and its path is no longer valid.
		switch (type) {

		// update active visitors
		case buildingAllocationCommit:
		case movablePathEnd:
		case movableTeleportStateChange: {
			// update paths created for movables
			if (type == ZooEventType.buildingAllocationCommit) {
				BuildingAllocation buildingAllocation = (BuildingAllocation) event.getPayload();
				// update paths for all visitors
				Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
				visitorApi.updateVisitorPath(buildingAllocation, visitors);
			} else {
				Movable movable = (Movable) event.getPayload();
				if (movable.isTeleporting()) {
					break;
				}
				if (movable.isPathValid()) {
					break;
				}

				Visitor visitor = movable.find(Visitor.class);
				if (visitor != null) {
					updateVisitor(visitor);
				}
			}
		}
			break;

		// schedule visitor generation
		case zooOpened: {
			// Boosts accumulate across openings, and the pending step is cancelled so the
			// restarted chain is the only one.
			boostedVisitorsCount += info.boostedVisitorsCount;
			if (generateVisitorTask != null && generateVisitorTask.isPending()) {
				generateVisitorTask.cancel();
			}
			generateVisitorTask = unitManager.getTimeTaskManager().addAfter(generateVisitorCallback, info.firstVisitorGenerationDelay);
			break;
		}

		// cancel current active task
		case dialogStart: {
			// The task is cancelled and the visitor marked DIALOG_IN_PROGRESS, which also freezes
			// visitorController's countdown.
			Dialog dialog = (Dialog) event.getPayload();
			Visitor visitor = dialog.getUnit().find(Visitor.class);
			if (visitor != null) {
				visitor.task.cancelTask();
				updateVisitorState(visitor, VisitorState.DIALOG_IN_PROGRESS);
			}
		}
			break;

		// resume
		case dialogEnd: {
			Dialog dialog = (Dialog) event.getPayload();
			// Resumes only for an active dialog whose visitor is still in DIALOG_IN_PROGRESS, so a
			// visitor whose state changed meanwhile is left alone.
			if (dialog.active) {
				Visitor visitor = dialog.find(Visitor.class);
				if (visitor != null && visitor.state.get() == VisitorState.DIALOG_IN_PROGRESS) {
					moveToRandomCellOrLeave(visitor);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	Visitor createVisitor(VisitorInfo visitorInfo, ZooCell cell /* optional */) {
		return createVisitor(visitorInfo, cell, VisitorContollerType.STANDART_IN_ZOO_WALKING);
	}

	/**
	 * A null info is replaced by a random pick, which also records history; a null cell becomes
	 * the visitors spot. The unit is added only after the components, controller and DRAFT state
	 * are set, and it is then teleported onto the cell.
	 */
	public Visitor createVisitor(VisitorInfo visitorInfo, ZooCell cell /* optional */, VisitorContollerType vct) {

		if (visitorInfo == null) {
			visitorInfo = randomVisitorInfo(uniqueVisitorFilter);
		}

		if (cell == null) {
			cell = cells.getVisitorsSpot();
		}

		LangHelper.validate(zoo != null, "Issue ZOO-12767 zoo null");
		LangHelper.validate(cell != null, "Issue ZOO-12767 cell null");
		Unit unit = zoo.createUnit(visitorInfo, cell.getX(), cell.getY());
		Obj obj = unit.get(Obj.class);
		Visitor visitor = unit.addComponent(Visitor.class);
		visitor.movable = zoo.movables.addMovable(obj, visitorInfo.velocity);
		visitor.movable.dir.set(Dir.W);
		visitor.visitors = this;
		visitor.info = visitorInfo;
		// infiniteLifetime gives positive infinity, so the controller's countdown never reaches
		// zero.
		visitor.remainingTime = visitorInfo.infiniteLifetime ? Float.POSITIVE_INFINITY : getVisitTime();

		switch (vct) {
		case STANDART_IN_ZOO_WALKING:
			unit.addController(visitorController);
			break;

		default:
			break;
		}

		updateVisitorState(visitor, VisitorState.DRAFT);

		unit.add();

		zoo.movables.teleportTo(visitor.movable, cell, true);

		return visitor;
	}

	/**
	 * Builds the candidate pool from active infos, infos of fulfilled beauty thresholds and
	 * unlocked infos; addIfMissing removes duplicates and applies the optional filter. The info
	 * named by haloweenVisitorId is always excluded.
	 */
	public VisitorInfo randomVisitorInfo(Filter<VisitorInfo> filter /* optional */) {
		for (VisitorInfo vi : visitorApi.visitors) {
			if (vi.active) {
				LangHelper.addIfMissing(vi, _visitors, filter);
			}
		}
		for (BeautyThreshold thr : zoo.beauty.thresholds) {
			if (thr.fulfilled.getBoolean() && thr.info.visitorId != null) {
				LangHelper.addIfMissing(visitorApi.visitors.getById(thr.info.visitorId), _visitors, filter);
			}
		}
		// add unlocked visitors to the collection
		for (int i = unlockedVisitors.size - 1; i >= 0; i--) {
			int hash = unlockedVisitors.get(i);
			VisitorInfo vi = visitorApi.visitors.findByIdHash(hash);
			if (vi != null) {
				LangHelper.addIfMissing(vi, _visitors, filter);
			}
		}

		VisitorInfo haloweenVisitor = visitorApi.visitors.getById(info.haloweenVisitorId);
		_visitors.removeValue(haloweenVisitor, true);
		
		// History entries are removed from the pool oldest first until one candidate is left.
		// Example: pool A,B,C with history [B,A] loses A, then B, and C is picked. Pool A,B with
		// the same history loses A, then stops at one, and B is picked again.
		if (visitorsHistory.size > 0) {
			for (int i = visitorsHistory.size - 1; i >= 0; i--) {
				if (_visitors.size <= 1) {
					break;
				}
				VisitorInfo visitor = visitorsHistory.get(i);
				int index = _visitors.indexOf(visitor, true);
				if (index == -1) {
					continue;
				}
				_visitors.removeIndex(index);
			}
		}

		VisitorInfo result = randomizer.randomElement(_visitors);
		_visitors.clear();

		// The pick is pushed to the front of the history, which is then cut to
		// info.visitorHistorySize.
		visitorsHistory.insert(0, result);
		visitorsHistory.truncate(info.visitorHistorySize);

		return result;
	}

	public VisitorInfo randomVisitorInfo() {
		return randomVisitorInfo(null);
	}

	/**
	 * Spawns a random visitor at the visitors spot and, if a box office exists, sends it there via
	 * a waypoint one cell right of the target cell's x on the spot's row.
	 */
	public Visitor createVisitor() {
		Visitor visitor = createVisitor(null, null, VisitorContollerType.STANDART_IN_ZOO_WALKING);

		Building boxOffice = zoo.buildings.findBuilding(BuildingType.BOX_OFFICE);
		if (boxOffice != null) {
			ZooCell targetCell = cells.findTarget(boxOffice, cells.getVisitorsSpot());
			if (targetCell != null) {
				activateObj(visitor, boxOffice.getObj(), cells.find(targetCell.getX() + 1, cells.getVisitorsSpot().getY()));
			}
		}

		return visitor;
	}

	/**
	 * stateChangeTime is stamped only on a real change, so setting the same state again keeps the
	 * original timestamp.
	 */
	void updateVisitorState(Visitor visitor, VisitorState state) {
		VisitorState currentState = visitor.state.get();
		if (currentState != state) {
			visitor.stateChangeTime = getTimeValue();
			visitor.state.set(state);
		}
	}

	/**
	 * Removal is deferred: the REMOVING step runs after visitorRemoveDelay through the normal
	 * update callback.
	 */
	void removeVisitor(Visitor visitor) {
		scheduleUpdate(visitor, info.visitorRemoveDelay);
		updateVisitorState(visitor, VisitorState.REMOVING);
	}

	/**
	 * Move visitor to activate the given object. Cancels current visitor's
	 * activity.
	 * 
	 * @return true if a target cell for the object was found, false otherwise
	 */
	public boolean activateObj(Visitor visitor, Obj targetObj, ZooCell... waypoints) {
		visitor.task.cancelTask();

		Building building = visitor.getBuilding(targetObj);
		if (building.info.type == BuildingType.FOUNTAIN) {
			Fountain fountain = building.get(Fountain.class);
			zoo.profits.onActivateFountain(fountain, visitor);
		}

		ZooCell start = visitor.getCell();
		boolean pathFound = false;

		ZooCell targetCell = cells.findTarget(building, start);
		if (targetCell != null) {
			visitor.targetUnitRef = targetObj.getUnitRef();
			if (waypoints != null) {
				ZooCell[] waypointss = Arrays.copyOf(waypoints, waypoints.length + 1);
				waypointss[waypoints.length] = targetCell;

				pathFound = targetTo(visitor, waypointss);
			} else {
				pathFound = targetTo(visitor, targetCell);
			}
			if (!pathFound) {
				if (visitor.movable.cell != null && visitor.movable.cell == targetCell) {
					updateVisitor(visitor);
				}
			}
		}
		return targetCell != null;
	}
	
	/**
	 * The state becomes TARGETING even when moveTo finds no path; the return value tells the
	 * caller.
	 */
	public boolean targetTo(Visitor visitor, ZooCell... cells) {
		visitor.task.cancelTask();		
		boolean found = visitor.movable.moveTo(cells);
		updateVisitorState(visitor, VisitorState.TARGETING);
		return found;
	}

	public boolean select(Visitor visitor) {
		Guide guide = visitor.find(Guide.class);
		// Only a REQUIRED or ENDING_SOON guide begins. A voice-specific event is fired for KID,
		// MAN and WOMAN; any other voice begins the guide without one.
		if (guide != null && (guide.guideState.is(GuideState.REQUIRED) || guide.guideState.is(GuideState.ENDING_SOON))) {
			switch (visitor.info.voice) {
			case KID:
				fireEvent(ZooEventType.guideBeginKid, this);
				break;
			case MAN:
				fireEvent(ZooEventType.guideBeginMan, this);
				break;
			case WOMAN:
				fireEvent(ZooEventType.guideBeginWoman, this);
				break;
			}
			
			zoo.guidance.guideBegin(guide);
			return true;
		}

		return false;
	}

	public void removeVisitors() {
		Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
		// Iterates backwards and sends every visitor into delayed removal, leaving LEAVING and
		// REMOVING handling to updateVisitor.
		for (int i = visitors.size - 1; i >= 0; i--) {
			Visitor visitor = visitors.get(i);
			removeVisitor(visitor);
		}
	}

	private float getInitialVisitorCountPercent() {
		// In visiting mode the initial population is always the full maximum.
		if (zoo.isVisiting()) {
			return 1f;
		} else {
			return randomizer.randomFloat(info.initialVisitorCountPercent);
		}
	}

	private float getInitialVisitorTimeDeductionPercent() {
		if (zoo.isVisiting()) {
			// Visiting mode scales the rolled fraction again by
			// visitingModeVisitTimeDeductionPercent. Example: a roll of 0.5 times 0.4 leaves 20
			// percent of the visit time.
			return randomizer.randomFloat(info.initialVisitorTimeDeductionPercent) * info.visitingModeVisitTimeDeductionPercent;
		} else {
			return randomizer.randomFloat(info.initialVisitorTimeDeductionPercent);
		}
	}

	private float getVisitTime() {
		// Example: a rolled visitTime of 100 with visitingModeVisitTimeDeductionPercent 0.5 gives
		// 50 in visiting mode.
		if (zoo.isVisiting()) {
			return randomizer.randomFloat(info.visitTime) * info.visitingModeVisitTimeDeductionPercent;
		} else {
			return randomizer.randomFloat(info.visitTime);
		}
	}
	
	/**
	 * Stores the id hash. A visitor is spawned whenever newVisitor is true, even if already
	 * unlocked, and the state is saved only when the hash was new.
	 */
	public boolean unlockVisitor(VisitorInfo vi, boolean newVisitor) {
		boolean added = LangHelper.addIfMissing(vi.id.hashCode(), unlockedVisitors);
		if (newVisitor) {
			createVisitor(vi, null);
		}
		if (added) {
			save();
		}
		return added;
	}
	
	@Override
	public void save(DataIO io) {
		io.writeArray(unlockedVisitors);
	}
	
	@Override
	public void load(DataIO io) {
		io.readArray(unlockedVisitors);
	}
	
	public boolean isUnlockedVisitor(String id) {
		// A null id returns false; otherwise the id's hashCode is looked up in unlockedVisitors.
		return (id != null && unlockedVisitors.contains(id.hashCode()));
	}
	
	public int getMaxVisitors() {
		// The formula result is truncated by the int cast, for example 12.9 becomes 12.
		return (int)eval(info.maxVisitorsFormula);
	}
	
	@Override
	public void processRequest(HttpRequest request) {
		// The first four commands are independent checks, while guide, createVisitor and
		// addHalloweenVisitor form one else-if chain. The remove command also drops the unit id's
		// hash from unlockedVisitors and saves.
		String cmd = request.getCmd();
		if ("disableVisitorsGeneration".equals(cmd)) {
			zoo.debugSettings.visitorsDisable = !zoo.debugSettings.visitorsDisable;
		}
		if ("remove".equals(cmd)) {
			Unit unit = zoo.unitManager.findUnit(request.getInt("id"));
			int id = unit.getId().hashCode();
			unlockedVisitors.removeValue(id);
			Visitor visitor = unit.get(Visitor.class);
			removeVisitor(visitor);
			save();
		}
		
		if ("createClosedSectorsVisitor".equals(cmd)) {
			zoo.closedSectorsVisitors.createVisitor(request.get("id"));
		}
		
		if ("unlockClosedSectorsVisitor".equals(cmd)) {
			zoo.closedSectorsVisitors.unlockVisitor(request.get("id"));
		}
		
		if ("guide".equals(cmd)) {
			int ref = request.getInt("id");
			Unit unit = zoo.unitManager.findUnit(ref);
			if (unit != null) {
				Visitor visitor = unit.get(Visitor.class);
				zoo.visitorGuide.generateGuide(visitor, false);
			}
		} else if ("createVisitor".equals(cmd)) {	
			createVisitor();
		} else if ("addHalloweenVisitor".equals(cmd)) {
			createVisitor(visitorApi.visitors.getById(info.haloweenVisitorId), null);
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		// Renders an HTML page with command buttons, the unlocked visitor ids, a table of live
		// visitors with guide and remove forms, and the closed-sector visitor infos with their
		// magic-spot cells.
		writer.commandsForm("refresh", "createVisitor", "addHalloweenVisitor", "disableVisitorsGeneration");
		writer.h3("is zoo.debugSettings.visitorsDisable " + zoo.debugSettings.visitorsDisable);
		writer.h3("unlocked visitors");
		IntArray visitorIds = zoo.visitors.unlockedVisitors;
		for (int i = 0; i < visitorIds.size; ++i) {
			int id = visitorIds.get(i);
			VisitorInfo vi = zoo.visitors.visitorApi.visitors.getByIdHash(id);
			writer.text(vi.id);
			writer.text(", ");
		}
		
		Array<Visitor> visitors = getComponents(Visitor.class);
		
		writer.h3("visitors");
		writer.tableHeader("#", "id", "ref", "pos", "sector", "state", "task", "guideEnabledAfter", "remainingTime", "moving", "transparent", "action", "action2");
		for (Visitor visitor : visitors) {
			Unit unit = visitor.getUnit();
			Sector sector = zoo.sectors.findContainingSector((int)unit.get(Obj.class).bounds.x, (int)unit.get(Obj.class).bounds.y);
			Movable movable = visitor.get(Movable.class);
			RectInt sectorBounds = sector == null ? null : sector.bounds;
			writer.tr()
				.tdRowNum()
				.td(unit.getId()).td(unit.getRef()).td(getPos(visitor))
				.td(sectorBounds + "")
				.td(visitor.state.get())
				.td(visitor.task)
				.td(visitor.guideEnabledAfter)
				.td(String.format("%.0f", visitor.remainingTime))
				.td(movable.moving.getBoolean())
				.td(visitor.getObj().transparent.getBoolean())
				.td().form().inputHidden("id", visitor.getUnitRef()).submitCmd("guide").endForm().endTd()
				.td().form().inputHidden("id", visitor.getUnitRef()).submitCmd("remove").endForm().endTd()
			.endTr();
		}
		writer.endTable();

		writer.h3("ClosedSectorsVisitorInfo");
		
		InfoSet<ClosedSectorsVisitorInfo> cl = zoo.closedSectorsVisitors.visitors;
		writer.tableHeader("#", "id", "cellX", "cellX", "cellX2", "cellX2", "action");
		for (ClosedSectorsVisitorInfo visitor : cl) {
			ZooCell cell = zoo.cells.findMagicSpot(visitor.magicSpotType);
			ZooCell cell2 = zoo.cells.findMagicSpot(visitor.magicSpotType2);
			writer.tr()
			.tdRowNum()
			.td(visitor.id)
			.td(cell.getX())
			.td(cell.getY())
			.td(cell2.getX())
			.td(cell2.getY())
			.td().form().inputHidden("id", visitor.id).submitCmd("createClosedSectorsVisitor").endForm().endTd()
			.td().form().inputHidden("id", visitor.id).submitCmd("unlockClosedSectorsVisitor").endForm().endTd()
		.endTr();
		}
		writer.endTable();

	}
	
	public Visitor findOrCreateVisitor(String visitorId) {
		return findOrCreateVisitor(visitorId, VisitorContollerType.STANDART_IN_ZOO_WALKING);
	}
	
	/**
	 * Reuses the first live visitor whose info id matches; otherwise creates one, which is null
	 * when the id is unknown.
	 */
	public Visitor findOrCreateVisitor(String visitorId, VisitorContollerType vct) {
		Visitor visitor = findVisitor(visitorId);
		if (visitor == null) {
			visitor = createVisitor(visitorId, vct);
		}
		return visitor;
	}
	
	public Visitor createVisitor(String visitorId, VisitorContollerType vct) {
		VisitorInfo visitorInfo = visitorApi.visitors.findById(visitorId);
		if (visitorInfo == null)
			return null;
		
		return createVisitor(visitorInfo, null, vct);
	}
	
	@Override
	public String getHttpPath() {
		return "/zoo-visitors";
	}
	
	public Visitor findVisitor(String visitorId) {
		// Linear scan returning the first match, so with duplicate ids only the earliest component
		// is found.
		for (Visitor visitor : getComponents(Visitor.class)) {
			if (visitor.info.id.equals(visitorId))
				return visitor;
		}
		return null;
	}

}
