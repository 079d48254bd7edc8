/*
 * Stores a PathMessage's cells and points in a new Path component, replacing any earlier path, and
 * attaches PathController so the first point is sent on its next update.
 */
package com.cm.gfarm.api.zoo.model.creatures.impl;

import com.badlogic.gdx.math.Vector2;
import com.cm.gfarm.api.zoo.model.creatures.Path;
import com.cm.gfarm.api.zoo.model.creatures.PathMessage;

import lorvario.common.api.unit.impl.AbstractUnitMessageHandler;
import lorvario.common.api.unit.Unit;

public class PathMessageHandler extends AbstractUnitMessageHandler<PathMessage> {
	
	final Vector2 moveVector = new Vector2();

	@Override
	public void handleUnitMessage(Unit unit, PathMessage message) {
		// A new path replaces the old one; a move already in progress continues until it ends,
		// after which the new path is followed.
		Path path = unit.find(Path.class);
		if (path != null) {
			unit.removeComponent(path);
		}

		path = unit.createComponent(Path.class);
		path.points.addAll(message.points);
		path.cells.addAll(message.cells);
		
		unit.addComponent(path);

		if (!unit.containsController(PathController.class)) {
			unit.addController(PathController.class);
		}

	}

}
