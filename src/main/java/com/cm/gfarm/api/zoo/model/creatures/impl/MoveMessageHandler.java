/*
 * Turns a MoveMessage into a fresh Move component holding start, target, velocity vector and a
 * begin/end time window, then makes sure MoveController is attached to animate it. It also turns
 * the creature toward the move direction, and starts the move paused when the unit is a stopped
 * visitor.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.creatures.Creature;
import com.cm.gfarm.api.zoo.model.creatures.Move;
import com.cm.gfarm.api.zoo.model.creatures.MoveMessage;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.unit.impl.AbstractUnitMessageHandler;
import lorvario.common.api.unit.Unit;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

public class MoveMessageHandler extends AbstractUnitMessageHandler<MoveMessage> {
	
	final Vector2 moveVector = new Vector2();

	@Override
	public void handleUnitMessage(Unit unit, MoveMessage message) {
		assert message.velocity > 0;

		Obj obj = unit.get(Obj.class);

		// Any move in progress is replaced, so a new target takes effect from the current
		// position.
		Move move = unit.find(Move.class);
		if (move != null) {
			unit.removeComponent(move);
		}

		move = unit.createComponent(Move.class);
		RectFloat bounds = obj.bounds;
		move.from.set(bounds.getCenterX(), bounds.getCenterY());
		move.to.set(message.x, message.y);
		// Velocity is the unit direction toward the target times the speed; for a zero-length move
		// it stays zero.
		move.velocity.set(move.to);
		move.velocity.sub(move.from);
		move.velocity.nor();
		move.velocity.scl(message.velocity);

		moveVector.set(move.to);
		moveVector.sub(move.from);
		float moveLen = moveVector.len();
		// Duration is distance over speed: from (0.5,0.5) to (1.5,0.5) at speed 2 takes 0.5, so
		// endTime is beginTime plus 0.5. A zero-length move ends on the next MoveController
		// update.
		float moveTime = moveLen / message.velocity;
		move.beginTime = unit.getTime();
		move.endTime = move.beginTime + moveTime;

		unit.addComponent(move);

		if (!unit.containsController(MoveController.class)) {
			unit.addController(MoveController.class);
		}

		Creature creature = unit.get(Creature.class);
		// Orientation is snapped to the nearest primary direction of the move vector.
		Dir dir = Dir.getClosestPrimaryDir(moveVector.x, moveVector.y);
		creature.orientation.set(dir);

		Visitor visitor = unit.find(Visitor.class);
		// A stopped visitor gets the move already paused, so resumeMove later shifts its window
		// and it proceeds normally.
		if (visitor != null && visitor.isStopped()) {
			move.pausedTime = unit.getTime();
			move.paused = true;
		}

	}

}
