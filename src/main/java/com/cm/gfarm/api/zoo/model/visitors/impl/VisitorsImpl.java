/*
 * Manages zoo visitors: spawns them on a self-rescheduling timer while the zoo is open, moves
 * them, tracks their state and mood, and removes them after a delay. onBind registers the zoo-open
 * listener and schedules the first generation, and onUnbind undoes both. Each new visitor unit
 * gets the shared countdown controller and the path-end listener. When a path ends, control passes
 * to the visitor's AbstractVisitorController, or to the default controller if none is set.
 * Building events go to every visitor's controller, and removal runs stop, then a delayed
 * removeCallback that deletes the creature.
 */
package com.cm.gfarm.api.zoo.model.visitors.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorsInfo;
import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.cells.impl.CellsImpl;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.creatures.Creature;
import com.cm.gfarm.api.zoo.model.creatures.MoveEndEvent;
import com.cm.gfarm.api.zoo.model.creatures.PathEndEvent;
import com.cm.gfarm.api.zoo.model.movable.model.Movable;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorMood;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;
import com.cm.gfarm.api.zoo.model.visitors.Visitors;

import java.util.List;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.impl.AbstractUnitEvent;
import lorvario.common.api.unit.impl.ComponentAwareUnitController;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitEventListener;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Callable;

public class VisitorsImpl  extends ZooAdapter implements Visitors {


	@Info
	VisitorsInfo info;
	
	@Autowired 
	VisitorApi visitorApi;
	
	@Autowired
	DefaultVisitorController visitorDefaultController;


	/** Visitors still to be generated at the boosted rate, increased when the zoo opens */
	private int boostedVisitorsCount;
	
	/**
	 * Variable name bound to the zoo level when maxVisitorsFormula is evaluated in the generation
	 * callback.
	 */
	static final String PARAM_ZOO_LEVEL = "level";

	/**
	 * Pending generation task; cleared when the callback starts running and when the zoo is
	 * unbound.
	 */
	TimeTask generateVisitorTask;

	@Override
	public void init() {
		super.init();
		// Back-reference so the default controller can reach this object's package-level helpers.
		visitorDefaultController.visitors = this;		
		this.receiveBroadcasts = true;
		// A new init starts with no leftover boost.
		this.boostedVisitorsCount = 0;
	}

	@Override
	public void start() {
		super.start();
	}


	
	@Override
	protected void onBind(ZooImpl model) {
		super.onBind(model);
		// The listener adds info.boostedVisitorsCount each time the zoo opens.
		unitManager.getEventListeners().add(visitorGenerationModeEventListener);		
		// First generation runs after firstVisitorGenerationDelay; from then on the callback
		// reschedules itself.
		generateVisitorTask = unitManager.getTimeTaskManager().addAfter(generateVisitorCallback, info.firstVisitorGenerationDelay);		
	}

	@Override
	protected void onUnbind(ZooImpl model) {
		assert isBound();
		
		unitManager.getEventListeners().remove(visitorGenerationModeEventListener);

		// Cancelling stops the self-rescheduling chain, so no visitors are generated after unbind.
		if (generateVisitorTask != null) {
			generateVisitorTask.cancel();
			generateVisitorTask = null;
		}
		super.onUnbind(model);
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		if (type == ZooEventType.buildingCreate 
				|| type == ZooEventType.buildingMove 
					|| type == ZooEventType.buildingRemove) {
			Array<Visitor> visitors = getVisitors();
			// Iterating backward keeps indices valid if a controller removes the current visitor
			// from the array.
			for (int i = visitors.size - 1; i >= 0; i--) {
				Visitor visitor = visitors.get(i);
				AbstractVisitorController controller = visitor.controller;
				// Visitors without a controller ignore building changes.
				if (controller != null) {
					switch (type) {
					case buildingCreate:
						// The payload type depends on the event: a Building for create and remove,
						// a BuildingMove for move.
						Building building = event.getPayload(); 
						controller.onBuildingCreate(visitor, building);
						break;
					case buildingMove:
						BuildingMove buildingMove = event.getPayload(); 
						controller.onBuildingMove(visitor, buildingMove);
						break;
					case buildingRemove:
						building = event.getPayload(); 
						controller.onBuildingRemove(visitor, building);
						break;	
					}
				}
			}
		}
	}

	ZooCell getCell(Unit unit) {
		return zoo.creatures.getCell(unit);
	}

	/**
	 * Sends the visitor to the visitors spot, or to the reachable cell closest to the entrance;
	 * removes the visitor if neither can be reached.
	 */
	void expellVisitor(Visitor visitor) {
		// The cell is read before the state change and decides which fallback applies.
		ZooCell currentCell = visitor.getCell();
		updateVisitorState(visitor, VisitorState.LEAVING);

		CellsImpl cells = zoo.getCells();

		// Order of attempts: walk to the visitors spot; if that fails, walk to the reachable cell
		// nearest the entrance; if that fails too, remove in place.
		ZooCell spot = currentCell.cells.getVisitorsSpot();
		if (spot != currentCell) {
			if (!moveVisitorTo(visitor, spot, true)) {
				ZooCell entrance = cells.getEntrance();
				CellsMask mask = cells.getMap().findMask(currentCell);
				if (mask != null) {
					ZooCell target = mask.findClosest(entrance.cx, entrance.cy);
					// If the nearest cell to the entrance is the current cell, there is nowhere to
					// walk, so the visitor is removed where it stands.
					if (target == currentCell || !moveVisitorTo(visitor, target, true)) {
						removeVisitor(visitor);
					}
				} else {
					removeVisitor(visitor);
				}
			}
		} else {
			// A visitor already on the spot leaves immediately.
			removeVisitor(visitor);
		}
	}

	/**
	 * The result is the boolean from creatures.moveCreatureTo, and callers treat false as
	 * unreachable; setTarget also records the goal on the visitor.
	 */
	boolean moveVisitorTo(Visitor visitor, ZooCell target, boolean setTarget) {
		assert visitor != null;
		assert target != null;
		if (setTarget) {
			visitor.target = target;
		}
		Unit unit = visitor.getUnit();
		boolean result = zoo.creatures.moveCreatureTo(unit, target);

		// With the v2 debug flag the Movable component is also driven, but the returned result
		// still comes only from the creature move.
		if (debugSettings.v2) {
			Movable movable = visitor.get(Movable.class);
			movable.moveTo(target);
		}

		return result;
	}

	boolean moveVisitorTo(Visitor visitor, ZooCell target) {
		return moveVisitorTo(visitor, target, true);
	}

	void removeVisitor(Visitor visitor) {
		Unit unit = visitor.getUnit();
		// Stopping first keeps the visitor from walking during the removal delay.
		stopVisitor(visitor);
		// The task is kept on the visitor, and removeCallback deletes the creature after
		// visitorRemoveDelay.
		visitor.removeTask = unit.scheduleAfter(removeCallback, info.visitorRemoveDelay);
		updateVisitorState(visitor, VisitorState.REMOVING);
	}
	
	@Override
	public Unit createNewVisitor(ZooCell cell, boolean happy) {
		assert cell != null;

		// Each visitor draws a random VisitorInfo, which sets its appearance data and its Movable
		// velocity.
		List<VisitorInfo> visitors = visitorApi.visitors.getList();
		
		VisitorInfo visitorInfo = randomizer.randomElement(visitors);
		Creature creature = zoo.creatures.createCreature(visitorInfo, ObjType.VISITOR, cell);
		Unit unit = creature.getUnit();
		
		if (debugSettings.v2) {
			Obj obj = unit.get(Obj.class); 
			zoo.movables.addMovable(obj, visitorInfo.velocity);
		}
		
		Visitor visitor = unit.addComponent(Visitor.class);
		visitor.visitors = this;
		visitor.info = visitorInfo;
		updateVisitorState(visitor, VisitorState.NEW);
		visitor.state.set(VisitorState.NEW);
		visitor.mood.set(happy ? VisitorMood.HAPPY : VisitorMood.NEUTRAL);
		// Both fields get the same random value between visitMinBasicTime and visitMaxBasicTime,
		// and visitorController counts remainingTime down.
		visitor.visitDuration = visitor.remainingTime = randomizer.randomFloat(info.visitMinBasicTime, info.visitMaxBasicTime);
		unit.addController(visitorController);

		unit.addEventListener(unitPathEndEventListener);

		// The unit is added only after its components, controller and listener are attached.
		unit.add();

		visitor.state.set(VisitorState.NEW);

		// If the entrance cannot be reached, the default controller takes over at once instead of
		// waiting for a path end that will not come.
		if (!moveVisitorTo(visitor, zoo.cells.entrance)) {
			setVisitorController(visitor, visitorDefaultController);
		}

		return unit;
	}
	
	@Override
	public Unit createNewVisitor(ZooCell cell) {
		return createNewVisitor(cell, false);
	}
	
	@Override
	public Unit createNewVisitor(int x, int y) {
		ZooCell cell = zoo.cells.get(x, y);
		return createNewVisitor(cell);
	}
	
	@Override
	public Unit createNewVisitor() {
		// The no-argument variant spawns a happy visitor on the visitors spot.
		return createNewVisitor(zoo.cells.getVisitorsSpot(), true);
	}

	/**
	 * Building unit refs are stored without duplicates.
	 */
	void markBuildingActivated(Visitor visitor, Building building) {
		Unit buildingUnit = building.getUnit();
		int buildingUnitRef = buildingUnit.getRef(); 
		if (!visitor.activatedBuildings.contains(buildingUnitRef)) {
			visitor.activatedBuildings.add(buildingUnitRef);
		}
	}

	void updateVisitorState(Visitor visitor, VisitorState state) {
		assert state != null;
		// The change time is stamped only on a real change, so setting the same state again keeps
		// the earlier time.
		if (visitor.state.get() != state) {
			visitor.stateChangeTime = getTimeValue();
			visitor.state.set(state);			
		}
	}

	void updateVisitorMood(Visitor visitor, VisitorMood mood) {
		assert mood != null;
		// As with state, the time stamp and the visitorMoodChange event happen only when the mood
		// actually changes.
		if (visitor.mood.get() != mood) {
			visitor.moodChangeTime = getTimeValue();
			visitor.mood.set(mood);
			
			unitManager.fireEvent(ZooEventType.visitorMoodChange, visitor);
		}
	}

	@Override
	public int getVisitorCount(VisitorState state) {
		int result = 0;
		// Linear scan over all visitor components.
		for (Visitor visitor : getVisitors()) {
			if (visitor.stateIs(state)) {
				result++;
			}
		}
		return result;
	}

	@Override
	public Array<Visitor> getVisitors() {
		return unitManager.getComponents(Visitor.class);
	}	

	@Override
	public void stopVisitor(Visitor visitor) {
		Unit unit = visitor.getUnit();
		zoo.getCreatures().pauseMove(unit);
		updateVisitorState(visitor, VisitorState.STOPPED);
	}
	
	@Override
	public void moveVisitorTo(Visitor visitor, ZooCell targetCell, VisitorState state) {
		// The move result is ignored here; resuming afterwards restarts movement paused by
		// stopVisitor.
		moveVisitorTo(visitor, targetCell, true);
		updateVisitorState(visitor, state);
		Unit unit = visitor.getUnit();
		zoo.getCreatures().resumeMove(unit);
	}

	@Override
	public ZooCell getCell(Visitor visitor) {
		return zoo.creatures.getCell(visitor);
	}

	@Override
	public AbstractVisitorController getDefaultController() {
		return visitorDefaultController;
	}

	@Override
	public void setVisitorController(Visitor visitor, AbstractVisitorController controller) {
		visitor.controller = controller;
		// The new controller runs once right away instead of waiting for the next event.
		controller.update(visitor);
	}

	final Runnable generateVisitorCallback = new Runnable() {

		@Override
		public void run() {
			// Cleared first so the field never points at a task that has already run.
			generateVisitorTask = null;
			
			if (!zoo.debugSettings.visitorsDisable) {
				if (zoo.getMetrics().isOpen()) {
					
					// Every visitor not in LEAVING counts as active, including stopped and
					// removing ones.
					int activeVisitorCount = 0;
					Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
					for (int i = visitors.size - 1; i >= 0; i--) {
						Visitor visitor = visitors.get(i);
						if (!visitor.stateIs(VisitorState.LEAVING)) {
							activeVisitorCount++;
						}
					}
						
					// While the boost lasts, one visitor is created per run regardless of the
					// formula cap.
					if (boostedVisitorsCount > 0) {
						boostedVisitorsCount--;
						createNewVisitor();
					} else {
						int level = zoo.getLevelValue();
						// For example, if the formula gives 12 at the current level, a visitor is
						// created only while fewer than 12 are active.
						float limit = mathApi.parseExpressionFloat(info.maxVisitorsFormula, PARAM_ZOO_LEVEL, level);
						if (activeVisitorCount < limit) {
							createNewVisitor();
						}
					}
				}
			}

			// Rescheduling happens even when the zoo is closed or visitors are disabled, so
			// generation resumes by itself later. A boost of 1 drops to 0 on this run, so the next
			// delay comes from the base period.
			float delay = randomizer.randomFloat(info.visitorsGenerationBasePeriodMin, info.visitorsGenerationBasePeriodMax);
			if (boostedVisitorsCount > 0) {
				delay = randomizer.randomFloat(info.visitorsGenerationBoostedPeriodMin, info.visitorsGenerationBoostedPeriodMax);
			}

			generateVisitorTask = unitManager.getTimeTaskManager().addAfter(generateVisitorCallback, delay);
		}
	};

	final UnitEventListener unitPathEndEventListener = new UnitEventListener() {

		@Override
		public void unitEvent(Unit unit, AbstractUnitEvent event) {
			// A PathEndEvent hands control to the visitor's controller, installing the default
			// controller if none is set.
			if (event.is(PathEndEvent.class)) {
				Visitor visitor = unit.get(Visitor.class);
				AbstractVisitorController controller = visitor.controller; 
				if (controller == null) {
					setVisitorController(visitor, visitorDefaultController);
				} else {
					visitor.controller.update(visitor);
				}
			}
		}
	};

	final UnitEventListener unitMoveEndEventListener = new UnitEventListener() {

		@Override
		public void unitEvent(Unit unit, AbstractUnitEvent event) {
			if (event.is(MoveEndEvent.class)) {
				// One-shot: the listener detaches itself on the first MoveEndEvent.
				unit.removeEventListener(this);
				Visitor visitor = unit.get(Visitor.class);
				visitor.controller.update(visitor);
			}
		}
	};

	final ComponentAwareUnitController<Visitor> visitorController = new ComponentAwareUnitController<Visitor>() {

		@Override
		public void update(float dt) {
			Visitor visitor = component;
			if (!visitor.remainingTimePaused) {
				// For example, a factor of 2 with dt 0.5 uses up 1 unit of remaining time; while
				// paused, nothing is deducted.
				visitor.remainingTime -= visitor.remainingTimeDecreaseFactor * dt;
				if (visitor.remainingTime <= 0f) {
					// The controller detaches itself so the countdown stops; it only sets the
					// leave flag and does not move the visitor.
					visitor.getUnit().removeController(this);
					visitor.leave = true;
				}
			}
		}
	};

	final UnitManagerEventListener visitorGenerationModeEventListener = new UnitManagerEventListener() {

		@Override
		public void unitManagerEvent(UnitManager manager, UnitManagerEvent event) {
			ZooEventType type = event.getType();
			switch (type) {
			case zooOpen:
				// Boosts add up, so a second open before the first boost is used up adds to what
				// remains.
				boostedVisitorsCount += info.boostedVisitorsCount;
				break;
			default:
				break;
			}
		}
	};
	
	final Callable.CP<Unit> removeCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			// Runs after the removal delay and deletes the whole creature, which takes its Visitor
			// component with it.
			Creature creature = unit.get(Creature.class);
			zoo.creatures.removeCreature(creature);
		}
	};

}
