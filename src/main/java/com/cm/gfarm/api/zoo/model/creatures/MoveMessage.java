/*
 * Unit message giving a target x, y and a velocity; reset zeroes all three.
 */
package com.cm.gfarm.api.zoo.model.creatures;

import lorvario.common.api.unit.AbstractUnitMessage;

public class MoveMessage extends AbstractUnitMessage {

	public float velocity;
	public float x;
	public float y;

	@Override
	public void reset() {
		super.reset();
		velocity = 0;
		y = 0;
		x = 0;
	}

}
