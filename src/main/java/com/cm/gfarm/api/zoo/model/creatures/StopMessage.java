package com.cm.gfarm.api.zoo.model.creatures;

import lorvario.common.api.unit.AbstractUnitMessage;

/** Forces creature to stop moving and discards it's path/move components */
public class StopMessage extends AbstractUnitMessage {
	@Override
	public void reset() {
		// No fields of its own, so only base state is cleared.
		super.reset();
	}
}
