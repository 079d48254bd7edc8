/*
 * Runs a minigame in which one walking visitor asks the player for directions. prepare picks the
 * visitor, and begin creates the attempts and random wishes, hands the visitor to the guidance
 * controller and schedules termination. Each wish names either a ready attraction or decoration
 * inside the zoo area, or a species whose habitat building is ready. Each guide call uses the next
 * unused attempt and looks for a building near the tapped point that satisfies a wish. On a match
 * it sends the visitor there and pays money and XP; otherwise it walks the visitor to the tapped
 * cell. One terminate task acts as the shared timer: pause saves its remaining time, resume
 * reschedules it, and onTerminate restores the visitor's default controller.
 */
package com.cm.gfarm.api.zoo.model.minigames.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellIterator;
import com.cm.gfarm.api.zoo.model.cells.CellPerimeterIterator;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.cells.impl.CellsImpl;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.minigames.MiniGameType;
import com.cm.gfarm.api.zoo.model.minigames.guidance.GuidanceAttempt;
import com.cm.gfarm.api.zoo.model.minigames.guidance.MiniGameGuidance;
import com.cm.gfarm.api.zoo.model.minigames.guidance.VisitorWish;
import com.cm.gfarm.api.zoo.model.tips.Tips;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;
import com.cm.gfarm.api.zoo.model.visitors.Visitors;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;

public class MiniGameGuidanceImpl extends AbstractMiniGame implements MiniGameGuidance {
	/**
	 * Optional; when absent, guide behaves as in release and silently ignores a call that finds no
	 * free attempt.
	 */
	@Autowired(required = false)
	GdxContextGame game;

	/**
	 * Pending task that runs terminateRunnable, or null when none is scheduled;
	 * scheduleTerminationAfter asserts it is null, so an existing task must be cancelled or
	 * cleared first.
	 */
	TimeTask terminateTask;
	
	/**
	 * Seconds left on terminateTask, saved by pause and consumed by resume; zero means there is
	 * nothing to resume.
	 */
	float terminateTaskDelay;
	
	/**
	 * Set by prepare and cleared by onTerminate or cancel; most methods dereference it and assume
	 * it is set.
	 */
	Visitor visitor;
	
	@Autowired
	GuidanceVisitorController visitorController;

	/**
	 * Filled in begin; a null state marks an unused attempt, and guide sets it to true or false.
	 */
	final Registry<GuidanceAttempt> attempts = RegistryImpl.create();

	final Registry<VisitorWish> wishes = RegistryImpl.create();
	
	/**
	 * Scratch objects reused across calls; checkedBuildings keeps a building that covers several
	 * cells from being tested more than once per guide call.
	 */
	final CellIterator cellIterator = new CellIterator();
	final CellPerimeterIterator cellsPerimeterIterator = new CellPerimeterIterator();
	final Array<Building> checkedBuildings = new Array<>(false, 8);
	final RectInt seekBounds = new RectInt();
	/**
	 * Candidates collected by unit id during begin; it is emptied before begin returns.
	 */
	final Map<String, Obj> objMap = new HashMap<>();

	@Override
	public MiniGameType getId() {
		return MiniGameType.guidance;
	}
	
	@Override
	public Visitor getVisitor() {
		return visitor;
	}
	
	/**
	 * Passes when every condition the wish sets holds: a matching building id, a habitat holding
	 * the wished species, and a target cell that findTargetCell can return; e.g. a species wish
	 * tested against an attraction fails, because only HABITAT buildings are searched for a
	 * Habitat.
	 */
	boolean acceptWish(VisitorWish wish, Building building, ZooCell visitorCell) {
		assert building != null;
		boolean result = true;
		
		if (wish.buildingId != null) {
			result = wish.buildingId.equals(building.info.id);
		}

		if (result && wish.speciesId != null) {
			Habitat habitat;
			if (building.info.type == BuildingType.HABITAT) {
				habitat = building.getUnit().get(Habitat.class);
			}
			else {
				habitat = null;
			}
			
			if (habitat != null) {
				result = true;
			}
			else {
				result = false;
			}

			if (result) {
				// habitat is non-null here, because result stayed true only when one was found.
				Species habitatSpecies = habitat.getSpecies();
				if (habitatSpecies != null && habitatSpecies.info.id.equals(wish.speciesId)) {
					result = true;
				}
				else {
					result = false;
				}
			}
			
		}
		
		if (result) {
			// checking if the visitor may reach the building
			ZooCell targetCell = findTargetCell(building, visitorCell, false);
			if (targetCell != null) {
				result = true;
			}
			else {
				result = false;
			}
		}

		return result;
	}

	@Override
	public VisitorWish mayAcceptWish(Building building) {
		ZooCell visitorCell = visitor.getCell();
		
		int n = wishes.size();
		for (int i = 0; i < n; i++) {
			VisitorWish wish = wishes.get(i);
			if (acceptWish(wish, building, visitorCell)) {
				return wish;
			}
		}
		return null;
	}
	
	/**
	 * Scans the ring of cells one step outside the building bounds. With closest false it returns
	 * the first cell from which the visitor can be reached; with closest true it keeps the nearest
	 * one, so for ring cells at distances 3 then 2 it ends on the 2.
	 */
	ZooCell findTargetCell(Building building, ZooCell from, boolean closest) {
		ZooCell result = null;

		CellsImpl cells = zoo.cells;
		
		cellsPerimeterIterator.bounds.set(building.bounds);
		cellsPerimeterIterator.bounds.expand(1);

		for (ZooCell cell: cellsPerimeterIterator.iterate(cells.map)) {
			boolean reachable = from.isReachableFrom(cell);
			if (!reachable) {
				continue;
			}
			
			if (!closest) {
				result = cell;
				break;
			}
			else if (result == null || from.distanceTo(result) > from.distanceTo(cell)) {
				result = cell;
			}
		}
		
		// The fallback cell is the reach-mask cell nearest the building centre, and it need not
		// touch the building.
		if (result == null) {
			// couldn't find visitor target, picking just some closest
			CellsMask mask = from.findReachMask();
			assert mask != null;
			if (mask != null) {
				RectInt bounds = building.bounds;
				float x = bounds.getCenterX();
				float y = bounds.getCenterY();
				result = mask.findClosest(x, y);
			}
		}
		
		return result;
	}

	@Override
	public void guide(float x, float y) {
		assert isActive();
		
		ZooCell visitorCell = visitor.getCell();

		// The first attempt with a null state is the next unused one.
		GuidanceAttempt attempt = findFirstAttempt(null);
		assert attempt != null;
		if (attempt == null) {
			if (game == null || !game.isDebug()) {
				// in release ignoring incorrect requests
				return;
			}
			
			// debug only: throw exception on incorrect behavior
			LangHelper.throwNotAllowed();
		}
		
		// The tapped point is stored before the outcome is known, so listeners of the event fired
		// below see it.
		attempt.target.set(x, y);

		Building targetBuilding = null;
		VisitorWish targetWish = null;

		CellsImpl cells = zoo.getCells();
		
		// A 1x1 box at the truncated tap coordinates, grown by the search radius and clipped to
		// the zoo area; it is empty when the tap area lies wholly outside the zoo.
		seekBounds.set((int)x, (int)y, 1, 1);
		seekBounds.expand(info.guidanceSearchRadius);
		seekBounds.intersect(cells.zooArea);
		
		if (!seekBounds.isEmpty()) {
			// Cells are visited in iterator order; the first building that satisfies any wish
			// wins, and the remaining cells are skipped.
			for (ZooCell cell : cellIterator.iterate(cells.map, seekBounds)) {
				Building building = cell.building;
				if (building != null && !checkedBuildings.contains(building, true)) {
					checkedBuildings.add(building);
					
					int n = wishes.size();
					for (int i = 0; i < n; i++) {
						VisitorWish wish = wishes.get(i);
						boolean accept = acceptWish(wish, building, visitorCell);
						if (accept) {
							targetWish = wish;
							targetBuilding = building;
							break;
						}
					}
				}
				
				if (targetWish != null) {
					break;
				}
			}
			
			checkedBuildings.clear();
		}
		
		boolean success;

		if (targetWish != null) {
			success = true;
		}
		else {
			success = false;
		}

		if (success) {
			visitor.askingForGuide.set(false);
			
			// The visitor is moved to the closest reachable ring cell, whereas acceptWish only
			// needed some reachable cell.
			ZooCell targetCell = findTargetCell(targetBuilding, visitorCell, true);
			visitor.moveTo(targetCell, VisitorState.TARGETING_BUILDING);
			
			// The current attempt's state is still unset here, so only earlier failures count;
			// e.g. a base count of 3 with one earlier miss gives 2 tips, and a result of zero or
			// less gives none.
			int failures = getAttemptCount(false);
			int tipCount = info.guidanceTipBaseCount - failures;
			rewardWithTips(tipCount);
			
			zoo.getMiniGames().rewardWithXp(info.guidanceRewardXp, visitor.getUnit());
		}
		else {
			// On a miss the visitor walks to the tapped cell only when it exists and the visitor
			// can reach it; otherwise it stays put.
			ZooCell targetCell = cells.find(x, y);
			if (targetCell != null && targetCell.isReachableFrom(visitorCell)) {
				visitor.moveTo(targetCell, VisitorState.WALKING);
			}
		}

		attempt.state.set(success);
		
		UnitManager unitManager = zoo.getUnitManager();
		unitManager.fireEvent(ZooEventType.minigameGuidance, attempt);

		// getAttemptCount(null) counts unused attempts, so it is zero after the last attempt
		// fails.
		if (success || getAttemptCount(null) == 0) {
			// either win or no attempts left
			scheduleTerminationAfter(info.guidanceTerminateDelay);
			
			out("---------------------------");
		}
	}
	
	@SuppressWarnings("unused")
	private void leaveTips(int tipCount) {
		Tips tips = zoo.getTips();

		for (int i = 0; i < tipCount; i++) {
			Dir dir = Dir.values()[i];
			tips.createTip(visitor, dir);
		}
	}

	/**
	 * Each tip adds its own random money amount straight to the zoo's resources.
	 */
	private void rewardWithTips(int tipCount) {
		Tips tips = zoo.getTips();

		for (int i = 0; i < tipCount; i++) {
			int amount = tips.generateRandomTipsAmount();
			zoo.getResources().add(ResourceType.MONEY, amount);
		}
	}
	
	/**
	 * Counts attempts whose state matches the argument: null counts unused attempts and false
	 * counts failed ones.
	 */
	int getAttemptCount(Boolean state) {
		int result = 0;
		
		for (GuidanceAttempt attempt : attempts) {
			if (attempt.state.is(state)) {
				result++;
			}
		}
		
		return result;
	}

	/**
	 * Returns the earliest attempt, in registry order, whose state matches, or null.
	 */
	GuidanceAttempt findFirstAttempt(Boolean state) {
		GuidanceAttempt result = null;

		for (int i = 0; i < attempts.getSize(); i++) {
			GuidanceAttempt attempt = attempts.get(i);
			if (attempt.state.is(state)) {
				result = attempt;
				break;
			}
		}

		return result;
	}
	
	@Override
	public RegistryView<VisitorWish> getWishes() {
		return wishes;
	}

	@Override
	protected void onTerminate() {
		terminateTask = Task.cancelSafe(terminateTask);

		visitor.askingForGuide.set(false);
		
		Visitors visitors = visitor.visitors;
		visitors.setVisitorController(visitor, visitors.getDefaultController());

		attempts.clear();
		visitor = null;
	}
	
	@Override
	public RegistryView<GuidanceAttempt> getAttempts() {
		return attempts;
	}

	@Override
	public void start() {
		terminateTask = Task.cancelSafe(terminateTask);
		terminateTaskDelay = 0;
	}

	@Override
	public boolean prepare() {
		boolean result = false;
		
		if (zoo.getLevelValue() >= info.guidanceMinLevel) {
			UnitManager unitManager = zoo.getUnitManager();
			Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
			for (int i = visitors.size - 1; i >= 0; i--) {
				Visitor visitor = visitors.get(i);
				if (visitor.isWalking()) {
					this.visitor = visitor;
					result = true;
					break;
				}
			}
		}

		return result;
	}
	
	@Override
	public void begin() {
		assert visitor != null;
		
		int i;

		// Attempts are created first, so that their count equals guidanceAttemptCount before any
		// guide call.
		for (i = 0; i < info.guidanceAttemptCount; i++) {
			GuidanceAttempt attempt = new GuidanceAttempt();
			attempt.game = this;
			attempts.add(attempt);
		}
		
		Zoo zoo = visitor.getZoo();

		int wishCount = 0;

		// The wish count is one plus the index of the first threshold the unlocked level reaches;
		// e.g. thresholds {10, 5, 1} at level 7 give 2.
		int level = zoo.getMetrics().getUnlockedLevel().getInt();
		for (i = 0; i < info.guidanceWishCountByLevel.length; i++) {
			if (level >= info.guidanceWishCountByLevel[i]) {
				wishCount = i + 1;
				break;
			}
		}

		assert wishCount > 0;
		
		Randomizer randomizer = zoo.getUnitManager().getRandomizer();
		
		wishes.removeAll();
		
		RectInt zooArea = zoo.getCells().getZooArea();

		Array<Obj> objs = zoo.getUnitManager().getComponents(Obj.class);

		// looking for buildings OR species

		for (i = objs.size - 1; i >= 0; i--) {
			Obj obj = objs.get(i);

			boolean accept = false;

			if (obj.type == ObjType.BUILDING) {
				Building building = obj.get(Building.class);
				BuildingType buildingType = building.info.type;
				// Buildings qualify when ready, upgrading or upgraded, and only attractions or
				// decorations lying wholly inside the zoo area.
				if (building.isReady() || building.isUpgrading() || building.isUpgraded()) {
					if (
						(buildingType == BuildingType.ATTRACTION || buildingType == BuildingType.DECORATION)
						&& zooArea.contains(building.bounds)
					) {
						accept = true;
					}
					else {
						accept = false;
					}
				}
				else {
					accept = false;
				}
			}
			else if (obj.type == ObjType.SPECIES) {
				Species species = obj.get(Species.class);
				// A species qualifies when its habitat's building is ready.
				accept = species.habitat.building.isReady();
			}
			
			if (accept) {
				String id = obj.getUnit().getId();
				if (!objMap.containsKey(id)) {
					objMap.put(id, obj);
				}
			}
		}
		
		// making visitor demands
		
		for (i = 0; !objMap.isEmpty() && i < wishCount; i++) {
			Obj obj = randomizer.randomElement(objMap);
			String id = obj.getUnit().getId();
			objMap.remove(id);
			
			VisitorWish wish = new VisitorWish();
			wish.guidance = this;

			if (obj.type == ObjType.BUILDING) {
				wish.buildingId = id;
			}
			else if (obj.type == ObjType.SPECIES) {
				wish.speciesId = id;
			}
			
			wishes.add(wish);
		}
		
		objMap.clear();

		Visitors visitors = zoo.getVisitors();
		// The visitor is stopped before it is handed to the guidance controller, and the
		// askingForGuide flag is raised.
		visitor.stop();
		visitors.setVisitorController(visitor, visitorController);
		visitor.askingForGuide.set(true);
		
		scheduleTerminationAfter(info.guidanceDuration);
		
		create();
	}

	void scheduleTerminationAfter(float delay) {
		// The timer runs on the time task manager of the visitor unit's manager.
		TimeTaskManager taskManager = visitor.getUnit().getManager().getTimeTaskManager();
		assert terminateTask == null;
		terminateTask = taskManager.addAfter(terminateRunnable, delay);
	}
	
	@Override
	public void cancel() {
		visitor = null;
	}

	@Override
	public boolean isActive() {
		return !terminated.getBoolean() && terminateTask == null;
	}

	@Override
	public void guide(PointFloat pos) {
		guide(pos.x, pos.y);
	}
	
	@Override
	public void pause() {
		if (terminateTask != null) {
			terminateTaskDelay = terminateTask.getTimeLeftSec();
			terminateTask.cancel();
			terminateTask = null;
		}
	}
	
	@Override
	public void resume() {
		// Reschedules only after a pause saved a positive delay, and clears the delay so that a
		// second resume does nothing.
		if (terminateTask == null && terminateTaskDelay > 0) {
			scheduleTerminationAfter(terminateTaskDelay);
			terminateTaskDelay = 0;
		}
	}

}
