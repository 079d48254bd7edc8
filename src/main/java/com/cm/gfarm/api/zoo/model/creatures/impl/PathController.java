/*
 * Advances a creature along its Path one point per activation: each run detaches itself, then
 * either ends the path or sends a MoveMessage to the current point and advances the index. It is
 * reattached by PathMessageHandler at the start of a path and by MoveEndEventListener after each
 * move.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.creatures.Creature;
import com.cm.gfarm.api.zoo.model.creatures.MoveMessage;
import com.cm.gfarm.api.zoo.model.creatures.Path;
import com.cm.gfarm.api.zoo.model.creatures.PathEndEvent;

import lorvario.common.api.unit.AbstractUnitController;
import lorvario.common.api.unit.Unit;

/**
 * Run once
 */
public class PathController extends AbstractUnitController {

	@Override
	public void update(Unit unit, float dt) {
		Zoo zoo = unit.getManager().attrs().get(Zoo.class);
		Creature creature = unit.get(Creature.class);
		Path path = unit.get(Path.class);

		// Removing itself first means exactly one step runs per attachment; the next step waits
		// for the move-end event.
		unit.removeController(this);

		// On completion the Path is removed before PathEndEvent fires, so MoveEndEventListener
		// will not restart the controller.
		if (path.isFinished()) {
			unit.removeComponent(path);
			unit.fireEvent(unit.createEvent(PathEndEvent.class));
		} else {
			MoveMessage moveMessage = unit.createMessage(MoveMessage.class);
			moveMessage.x = path.getCurrentX();
			moveMessage.y = path.getCurrentY();
			// Speed is the base velocity times the creature's multiplier times the multiplier of
			// the cell under the target point.
			moveMessage.velocity = creature.info.velocity * creature.velocityMutliplier;

			ZooCell cell = zoo.cells.get(moveMessage.x, moveMessage.y);
			moveMessage.velocity *= cell.getVelocityMultiplier();

			// The index is advanced after reading the current point, so the next activation
			// targets the following one.
			path.index++;
			unit.sendMessage(moveMessage);
		}

	}

}
