/*
 * Creates zoo creatures as units and drives their movement by sending messages that the handlers
 * in this package act on. A creature gets handlers for move, stop and path messages plus the
 * shared move-end listener, so a path request becomes a Path component that PathController turns
 * into one MoveMessage per point. Each move is then animated by MoveController, whose end event
 * restarts PathController for the next point. Pausing and resuming shift the Move's time window so
 * the interpolation continues from where it stopped.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.creatures.Creature;
import com.cm.gfarm.api.zoo.model.creatures.Creatures;
import com.cm.gfarm.api.zoo.model.creatures.Move;
import com.cm.gfarm.api.zoo.model.creatures.MoveMessage;
import com.cm.gfarm.api.zoo.model.creatures.Path;
import com.cm.gfarm.api.zoo.model.creatures.PathMessage;
import com.cm.gfarm.api.zoo.model.info.CreatureInfo;

import java.util.List;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitData;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.math.Dir;

@Deprecated
public class CreaturesImpl extends ZooAdapter implements Creatures {
	
	@Autowired
	MoveEndEventListener moveEndEventListener;

	@Override
	public Creature createCreature(CreatureInfo info, ObjType objType, float x, float y) {
		assert info != null;
		
		Unit unit = zoo.createUnit(objType, info, x, y);
		
		Creature creature = unit.addComponent(Creature.class);
		creature.info = info;
		creature.orientation.set(Dir.N);

		// Without these handlers the messages sent by moveCreatureTo and directCreatureTo would
		// have no effect on the unit.
		unit.addHandler(MoveMessageHandler.class);
		unit.addHandler(StopMessageHandler.class);
		unit.addHandler(PathMessageHandler.class);
		unit.addEventListener(moveEndEventListener);

		return creature;
	}

	@Override
	public Creature createCreature(CreatureInfo info, ObjType objType, ZooCell cell) {
		// Offsetting by 0.5 places the creature at the centre of the cell, e.g. cell (3, 4) gives
		// (3.5, 4.5).
		return createCreature(info, objType, cell.x + 0.5f, cell.y + 0.5f);
	}

	@Override
	public void removeCreature(Creature creature) {
		Unit unit = creature.getUnit();
		// The unit is only marked removed here; its components and controllers are left as they
		// are.
		unit.setRemoved();
	}

	@Override
	public void teleportCreatureTo(Unit unit, ZooCell cell) {
		Obj obj = unit.get(Obj.class);
		obj.bounds.moveCenterTo(cell.cx, cell.cy);
		
		// Dropping Move, Path and both controllers cancels any movement in progress, so the
		// creature stays at the new centre instead of being pulled back onto its old route.
		if (unit.containsComponent(Move.class)) {
			unit.removeComponent(Move.class);
		}
		
		if (unit.containsComponent(Path.class)) {
			unit.removeComponent(Path.class);
		}

		if (unit.containsController(MoveController.class)) {
			unit.removeController(MoveController.class);
		}

		if (unit.containsController(PathController.class)) {
			unit.removeController(PathController.class);
		}
	}

	@Override
	public boolean moveCreatureTo(Creature creature, int x, int y) {
		Unit unit = creature.getUnit();

		Obj obj = unit.get(Obj.class);
		// The start cell is the one containing the unit's current centre, so findPath searches
		// from where the creature actually stands.
		ZooCell start = zoo.cells.get(obj.bounds.getCenterX(), obj.bounds.getCenterY());
		ZooCell goal = zoo.cells.get(x, y);
		List<ZooCell> path = zoo.paths.findPath(start, goal);

		boolean result;

		if (path != null) {
			assert path.get(0) == start;
			assert path.get(path.size() - 1) == goal;

			PathMessage pathMessage = unit.createMessage(PathMessage.class);
			// Points alternate cell centres and edge midpoints, skipping the start centre: for
			// cells (0,0), (1,0), (1,1) the points are (1.0,0.5), (1.5,0.5), (1.5,1.0), (1.5,1.5).
			// A one-cell path skips this loop and holds only the goal centre.
			for (int i = 0, segmentCount = path.size() - 1; i < segmentCount; i++) {
				ZooCell cell = path.get(i);
				pathMessage.cells.add(cell);
				if (i > 0) {
					pathMessage.points.add(cell.x + 0.5f); // middle of the
															// cell
					pathMessage.points.add(cell.y + 0.5f);
				}

				ZooCell nextCell = path.get(i + 1);
				float px = cell.x + 0.5f + (nextCell.x - cell.x) * 0.5f; // between
																			// cells
				float py = cell.y + 0.5f + (nextCell.y - cell.y) * 0.5f;
				pathMessage.points.add(px);
				pathMessage.points.add(py);
			}
			// The goal cell is added outside the loop because the loop stops one cell before the
			// end in order to read the next cell.
			pathMessage.cells.add(path.get(path.size() - 1));

			ZooCell lastCell = path.get(path.size() - 1);
			pathMessage.points.add(lastCell.x + 0.5f); // middle of the
														// cell
			pathMessage.points.add(lastCell.y + 0.5f);

			unit.sendMessage(pathMessage);
			result = true;
		} else {
			result = false;
		}

		return result;

	}

	@Override
	public void directCreatureTo(Unit unit, ZooCell cell) {
		MoveMessage message = unit.createMessage(MoveMessage.class);
		// A single straight move to the cell centre at the creature's base velocity, with no path
		// finding and no cell speed multiplier.
		message.x = cell.x + 0.5f; // cell's middle
		message.y = cell.y + 0.5f;

		Creature creature = unit.get(Creature.class);
		message.velocity = creature.info.velocity;

		unit.sendMessage(message);
	}

	@Override
	public void directCreatureTo(UnitData unitData, ZooCell cell) {
		Unit unit = unitData.getUnit();
		directCreatureTo(unit, cell);
	}

	@Override
	public boolean moveCreatureTo(Creature creature, ZooCell cell) {
		assert cell != null;
		return moveCreatureTo(creature, cell.x, cell.y);
	}

	
	@Override
	public boolean moveCreatureTo(Unit unit, ZooCell cell) {
		Creature creature = unit.get(Creature.class);
		return moveCreatureTo(creature, cell);
	}

	
	@Override
	public void pauseMove(Unit unit) {
		Move move = unit.find(Move.class);
		if (move != null) {
			// The asserts require the pause to fall inside the move's time window.
			move.pausedTime = unit.getTime();
			assert move.beginTime <= move.pausedTime;
			assert move.endTime >= move.pausedTime;
			move.paused = true;
		}
	}

	
	@Override
	public void resumeMove(Unit unit) {
		Move move = unit.find(Move.class);
		if (move != null && move.paused) {
			float t = unit.getTime();
			// Shifting both ends by the paused duration keeps the elapsed time unchanged: paused
			// at 5 and resumed at 8 moves the window from 2..10 to 5..13.
			float dt = t - move.pausedTime;
			move.beginTime += dt;
			move.endTime += dt;
			move.paused = false;
		}
	}

	@Override
	public ZooCell getCell(Unit unit) {
		// The Zoo is looked up from the unit's manager rather than the inherited field, and the
		// cell is the one under the unit's centre.
		Zoo zoo = unit.getManager().attrs().get(Zoo.class);
		Obj obj = unit.get(Obj.class);
		return zoo.getCells().get(obj.bounds.getCenterX(), obj.bounds.getCenterY());
	}

	@Override
	public ZooCell getCell(UnitData unitData) {
		return getCell(unitData.getUnit());
	}
	

}
