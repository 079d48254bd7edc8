/*
 * Drives a Butterfly component from the unit update loop by passing each frame's delta straight to
 * it.
 */
package com.cm.gfarm.api.zoo.model.butterflies;

import lorvario.common.api.unit.ComponentAwareUnitController;

public class ButterflyController extends ComponentAwareUnitController<Butterfly> {
	@Override
	public Class<Butterfly> getComponentType() {
		return Butterfly.class;
	}
	
	@Override
	public void update(float delta) {
		component.update(delta);
	}
}
