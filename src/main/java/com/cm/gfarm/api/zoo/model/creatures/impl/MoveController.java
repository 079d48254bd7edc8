/*
 * Animates one straight move per frame by placing the unit's centre along the Move component's
 * velocity from its start time. When the end time is reached it snaps to the target, removes
 * itself and fires a MoveEndEvent carrying the overshoot time.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.creatures.Move;
import com.cm.gfarm.api.zoo.model.creatures.MoveEndEvent;

import lorvario.common.api.unit.AbstractUnitController;
import lorvario.common.api.unit.Unit;

public class MoveController extends AbstractUnitController {

	@Override
	public void update(Unit unit, float dt) {
		Obj obj = unit.get(Obj.class);
		Move move = unit.find(Move.class);
		
		// With no Move left, for example after a stop message, the controller detaches itself and
		// the unit stays where it is.
		if (move == null) {
			 unit.removeController(this);
			 return;
		}
		
		if (move.paused) {
			return;
		}
		
		float time = unit.getTime();
		if (time >= move.endTime) {
			move.finished = true;
			obj.bounds.moveCenterTo(move.to.x, move.to.y);
			
			MoveEndEvent event = unit.createEvent(MoveEndEvent.class);
			event.timeRemained = time - move.endTime;
	
			// The controller is removed before the event fires, so listeners can start a new move
			// or path without this controller still being attached.
			unit.removeController(this);
			unit.fireEvent(event);
			
			// The Move is removed only while it is still attached to this unit.
			if (move.getUnit() == unit) {
				unit.removeComponent(move);
			}
			
		} else {
			float t = time - move.beginTime;
			
			// Position is from plus velocity times elapsed time; velocity is already scaled to
			// distance per time unit by MoveMessageHandler.
			float x = move.from.x + move.velocity.x * t;
			float y = move.from.y + move.velocity.y * t;
			
			obj.bounds.moveCenterTo(x, y);
		}
	}

}
