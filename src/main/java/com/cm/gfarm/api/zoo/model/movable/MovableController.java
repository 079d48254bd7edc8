/*
 * Unit controller that passes each frame's delta to the update of its Movable component.
 */
package com.cm.gfarm.api.zoo.model.movable;

import lorvario.common.api.unit.ComponentAwareUnitController;

public class MovableController extends ComponentAwareUnitController<Movable> {

	@Override
	public Class<Movable> getComponentType() {
		return Movable.class;
	}

	@Override
	public void update(float delta) {
		component.update(delta);
	}

}
