/*
 * Places walking units on the zoo cell grid, plans their paths, starts them moving and runs a
 * two-phase timed teleport. addMovable attaches the Movable component and the shared controller,
 * and must run before any move or teleport call. The moveTo variants each resolve a target cell,
 * ask zoo.paths for a route, store it and then "kick" the unit. Kicking sets the first step, the
 * facing and the moving flag, unless the unit is teleporting; in that case the teleport callback
 * kicks it once it lands. Committed building placements are checked against every movable's cell
 * and route, and listeners receive per-unit movement events.
 */
package com.cm.gfarm.api.zoo.model.movable;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.CellsMask;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import java.util.List;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;

public class Movables extends ZooAdapter {

	@Autowired
	public MovableController controller;

	/**
	 * Notified by onMovableEvent with the unit and event type, for example movableCellChange from
	 * translateTo.
	 */
	final transient Registry<Callable.CP2<Unit, MovableEventType>> movableListeners = new RegistryImpl<Callable.CP2<Unit, MovableEventType>>();

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		super.onZooEvent(event, type);
		switch (type) {
		case buildingAllocationCommit:
			Building building = ((BuildingAllocation) event.getPayload()).building;
			if (building != null) {
				RectInt buildingBounds = building.bounds;
				for (Movable movable : unitManager.getComponents(Movable.class)) {
					ZooCell movableCell = movable.cell;
					// A movable standing inside the new building gets only movableBuildOnTop; the
					// route is checked only otherwise, so each movable gets at most one of the two
					// events.
					if (movableCell != null && buildingBounds.contains(movableCell.getX(), movableCell.getY())) {
						fireEvent(ZooEventType.movableBuildOnTop, movable);
					} else if (movable.findPathIntersection(buildingBounds) != null) {
						fireEvent(ZooEventType.movableBuildOnPath, movable);
					}
				}
			}
			break;
		}
	}

	public boolean moveTo(Movable movable, ZooCell to) {
		if (to == null) {
			return false;
		}
		
		// While teleporting, the route starts at the teleport destination, because movable.cell is
		// replaced when the callback lands.
		ZooCell start = movable.isTeleporting() ? movable.teleportCell : movable.cell;
		List<ZooCell> path = zoo.paths.findPath(start, to);
		return move(movable, path);
	}
	
	public boolean move(Movable movable, List<ZooCell> path) {

		// A one-cell path means start equals target and there is no step to take, so it is
		// rejected and the previous path is left untouched.
		boolean accepted = path != null && path.size() > 1;
		if (!accepted) {
			return false;
		}
		
		movable.setPath(path);
		
		// A teleporting movable keeps the new path but returns false; the end phase of
		// teleportCallback kicks it later.
		return movable.isTeleporting() ? false : kick(movable);
	}
	
	public boolean moveTo(Movable movable, ZooCell ... targets) {
		boolean firstKicked = moveTo(movable, targets[0]);
		if (movable.isPathValid()) {
			for (int i = 1; i < targets.length; i++) {
				// Each extra leg starts from the current last path cell, and its own first cell
				// (that same cell) is skipped to avoid a duplicate. A leg with no route is
				// dropped, and the next leg starts from the same end. The return value reflects
				// only the first leg.
				List<ZooCell> part = zoo.paths.findPath(movable.path.get(movable.path.size - 1), targets[i]);
				for (int j = 1; part != null && j < part.size(); j++) {
					movable.path.add(part.get(j));
				}
			}
		}
		return firstKicked;
	}
	
	private boolean kick(Movable movable) {
		boolean pathValid = movable.isPathValid();
		if (pathValid) {
			movable.cellFrom = movable.cell;
			Array<ZooCell> path = movable.path;
			// Index 0 is the cell the movable stands on, so index 1 is its first step.
			movable.cellToIndex = 1;
			movable.cellTo = path.get(movable.cellToIndex);

			Dir dir = movable.cellFrom.directionTo(movable.cellTo);
			movable.dir.set(dir);
			movable.moving.setTrue();
		} else {
			movable.stop();
		}
		return pathValid;
	}

	public boolean moveTo(Movable movable, PointFloat worldPos) {
		ZooCell to = zoo.cells.find(worldPos.x, worldPos.y);
		return moveTo(movable, to);
	}

	public Movable addMovable(Obj movableObj, float velocity) {
		Unit unit = movableObj.getUnit();
		Movable movable = unit.addComponent(Movable.class);
		movable.movables = this;
		movable.obj = movableObj;
		movable.velocity = velocity;
		// teleportTime is split evenly, for example 2s gives 1s before the jump and 1s after it.
		movable.teleportDelayBefore = movable.teleportDelayAfter = zooInfo.teleportTime / 2f;
		
		ZooCell cell = zoo.cells.getCenter(movableObj.bounds);
		movable.cell = cell;
		movable.pos.set(cell.getCx(), cell.getCy());
		
		unit.addController(controller);
		
		return movable;
	}

	/** sends the movable towards a random target cell */
	public void moveToRandomCell(final Movable movable, RectInt groupTargetMask) {
		ZooCell cell = movable.cell;
		//teleport character to nearest traversable cell if it's on impassable cell
		if(!cell.isTraversable()) {
			// The unit is moved to the closest cell reachable from the visitors spot, and the
			// random walk then starts from there.
			cell = zoo.sectors.findClosestReachableCell(cell, zoo.cells.getVisitorsSpot());
			teleportTo(movable, cell);
		}
		moveTo(movable, getRandomTargetCell(cell, groupTargetMask));
	}

	/** sends the movable towards a random target cell */
	public void moveToRandomCell(final Movable movable) {
		moveToRandomCell(movable, null);
	}
	
	public ZooCell getRandomTargetCell(ZooCell startCell, RectInt groupTargetMask) {
		// Fallback chain: a random buildable cell in the character target mask, then in the mask
		// holding startCell, then in the mask holding the visitors spot. Last comes any random
		// cell of the last mask found, limited by groupTargetMask, which only this final step
		// uses.
		CellsMask mask = zoo.cells.getCharacterTargetMask(startCell);
		ZooCell cell = zoo.sectors.getRandomCellInBuildableArea(mask, true);
		if (cell == null) {
			CellsMask startMask = zoo.cells.getMap().findMask(startCell);
			if (startMask != null) {
				mask = startMask;
				cell = zoo.sectors.getRandomCellInBuildableArea(mask, true);
			}
			
			if (cell == null) {
				CellsMask spotMask = zoo.cells.getMap().findMask(zoo.cells.getVisitorsSpot());
				if (spotMask != null) {
					mask = spotMask;
					cell = zoo.sectors.getRandomCellInBuildableArea(mask, true);
				}
			}

			// last chance - any random cell of the mask, even outside the buildable area
			if (cell == null) {
				cell = mask.getRandom(randomizer, true, groupTargetMask);
			}
		}
		return cell;
	}
	
	public void teleportTo(Movable movable, ZooCell cell) {
		teleportTo(movable, cell, false);
	}
	
	public void teleportTo(Movable movable, ZooCell cell, boolean translateImmediately) {
		// A running teleport is cancelled so its pending callback cannot fire on top of the new
		// one.
		if (movable.isTeleporting()) {
			movable.teleportTask.cancelTask();
		}
		movable.stop();
		movable.teleportTask.scheduleAfter(teleportCallback, movable.teleportDelayBefore);
		movable.teleportCell = cell;
		// With false, state becomes false (teleport begin) and the callback's first run relocates
		// the unit. With true, state is already true, so the callback goes straight to its end
		// phase.
		updateTeleportState(movable, translateImmediately);
	}
	
	final Callable.CP<Unit> teleportCallback = new Callable.CP<Unit>() {
		
		@Override
		public void call(Unit u) {
			Movable m = u.get(Movable.class);
			// A false state means the jump phase, and a true state means the landing phase.
			if (!m.teleportState.get()) {
				//from start
				ZooCell cell = m.teleportCell;
				m.cell = cell;
				if (cell != null) {
					translateTo(m, cell);
					updateTeleportState(m, Boolean.TRUE);

					// The landing phase waits at least 0.2s, even when teleportDelayAfter is zero.
					m.teleportTask.scheduleAfter(teleportCallback, Math.max(0.2f, m.teleportDelayAfter));
				} else {
					// A teleport with no target cell removes the unit instead of moving it.
					m.teleportState.setNull();
					m.setRemoved();
				}
			} else {
				//from end
				updateTeleportState(m, null);
				if (m.teleportCell != null && m.isPathValid()) {
					// update cellToIndex if teleportation target is on path.
					for (int i = 0; i < m.path.size; i++) {
						ZooCell zooCell = m.path.get(i);
						if (m.teleportCell.getX() == zooCell.getX() && m.teleportCell.getY() == zooCell.getY()) {
							m.cellToIndex = i;
						}
					}
				}
				kick(m);
				// Cleared after the kick so later moveTo calls start from movable.cell again.
				m.teleportCell = null;
			}
		}
	};	

	void updateTeleportState(Movable m, Boolean state) {
		m.teleportState.set(state);
		if (state != null) {
			// true maps to movableTeleportEnd and false to movableTeleportBegin; a null state
			// skips the controller and only fires the zoo event.
			MovableEventType et = state ? MovableEventType.movableTeleportEnd : MovableEventType.movableTeleportBegin; 
			if (m.controller != null) {
				m.controller.call(m, et);
			}
		}
		fireEvent(ZooEventType.movableTeleportStateChange, m);
	}

	public void translateTo(Movable m, ZooCell cell) {
		m.cell = cell;
		m.pos.set(cell.getCx(), cell.getCy());
		m.obj.bounds.moveCenterTo(cell.getCx(), cell.getCy());
		// Reset after the bounds move, since the view bounds follow the object's position.
		m.obj.viewBounds.reset();
		onMovableEvent(m.getUnit(), MovableEventType.movableCellChange);
	}
	
	public void onMovableEvent(Unit u, MovableEventType t) {
		if (!movableListeners.isEmpty()) {
			for (Callable.CP2<Unit, MovableEventType> m : movableListeners) {
				m.call(u, t);
			}
		}
	}
	
	public Registry<Callable.CP2<Unit, MovableEventType>> getMovableListeners() {
		return movableListeners;
	}
	

	public Movable createMovableUnit(ObjType objType, String visitorTypeId, ZooCell cell) {
		VisitorInfo visitorInfo = zoo.visitors.visitorApi.visitors.getById(visitorTypeId);

		// The unit is built at the given cell, takes its speed from the visitor type and starts
		// facing west.
		Unit zooUnit = zoo.createUnit(objType, visitorInfo, cell.getX(), cell.getY());

		Movable movable = addMovable(zooUnit.get(Obj.class), visitorInfo.velocity);
		movable.setDir(Dir.W);

		return movable;
	}
}
