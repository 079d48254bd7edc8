/*
 * Unit event carrying the finished move and its leftover time, both cleared on reset.
 */
package com.cm.gfarm.api.zoo.model.creatures;

import lorvario.common.api.unit.AbstractUnitEvent;

public class MoveEndEvent extends AbstractUnitEvent {

	public Move move;
	public float timeRemained;

	@Override
	public void reset() {
		super.reset();
		move = null;
		timeRemained = 0;
	}

}
