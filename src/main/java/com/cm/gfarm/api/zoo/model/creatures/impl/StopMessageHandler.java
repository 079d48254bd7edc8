/*
 * Handles a stop by removing the current Move, which makes MoveController detach itself on its
 * next update and leaves the creature where it is.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.cm.gfarm.api.zoo.model.creatures.Move;
import com.cm.gfarm.api.zoo.model.creatures.StopMessage;

import lorvario.common.api.unit.impl.AbstractUnitMessageHandler;
import lorvario.common.api.unit.Unit;

public class StopMessageHandler extends AbstractUnitMessageHandler<StopMessage> {

	@Override
	public void handleUnitMessage(Unit unit, StopMessage message) {
		Move move = unit.find(Move.class);
		// Only the Move is removed; a Path component, if present, is kept.
		if (move != null) {
			unit.removeComponent(move);
		}

	}

}
