/*
 * Chains path moves: after each finished move, if the unit still has a Path, it reattaches
 * PathController so the next path point is sent.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.cm.gfarm.api.zoo.model.creatures.MoveEndEvent;
import com.cm.gfarm.api.zoo.model.creatures.Path;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;

public class MoveEndEventListener implements UnitEventListener {

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		if (event.is(MoveEndEvent.class)) {
			Path path = unit.find(Path.class);
			if (path != null) {
				// The check prevents adding a second PathController.
				if (!unit.containsController(PathController.class)) {
					unit.addController(PathController.class);
				}
			}
		}
	}
}
