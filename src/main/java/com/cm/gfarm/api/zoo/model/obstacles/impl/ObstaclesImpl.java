/*
 * Handles obstacle interactions in the zoo: select binds the single shared selection to an
 * obstacle, interact schedules the end of an interaction after the obstacle's delay, and
 * interactionEnd then lowers durability, grants XP and removes the obstacle at zero. Removal fires
 * an event, removes the building and saves.
 */
package com.cm.gfarm.api.zoo.model.obstacles.impl;

import com.cm.gfarm.api.zoo.model.buildings.components.Obstacle;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacles;

import lorvario.common.api.unit.model.Unit;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

public class ObstaclesImpl extends ZooAdapter implements Obstacles {

	@Autowired
	ObstacleSelectionImpl obstacleSelection;
	
	@Autowired
	ObstaclesSerializer serializer;
	
	private void interactionEnd(Unit unit) {
		Obstacle obstacle = unit.get(Obstacle.class);
		int durability = obstacle.durability.add(-1);
		addXp(obstacle.info.obstacleRewardXp);
		// E.g. durability 1: add(-1) returns 0, so the obstacle is removed after its XP is
		// granted.
		if (durability <= 0) {
			remove(obstacle);
		}
	}
	
	@Override
	public ObstacleSelection select(Obstacle obstacle) {
		obstacleSelection.bind(obstacle.getUnit());
		return obstacleSelection;
	}

	@Override
	public void interact(final Obstacle obstacle, final Callable.CP<Unit> interactionEndCallback) {

		Callable.CP<Unit> callback = new Callable.CP<Unit>() {
			@Override
			public void call(Unit unit) {
				// Runs first because interactionEnd may remove the building, and the caller's
				// callback must still see it.
				interactionEndCallback.call(unit);
				// MUST be called after interactionEndCallback
				interactionEnd(unit);
			}
		};

		float delay = obstacle.info.obstacleDelay;
		obstacle.interactionEndTask.scheduleAfter(callback, delay);
	}

	@Override
	public void remove(Obstacle obstacle) {
		fireEvent(ZooEventType.obstacleRemove, obstacle);
		obstacle.building.remove();
		save();
	}

	@Override
	public ObstaclesSerializer getSerializer() {
		return serializer;
	}

	@Override
	public ObstacleSelection getObstacleSelection() {
		return obstacleSelection;
	}

}
