/*
 * Holds the state of one gesture while it is being dispatched: the raw event and its type, its
 * view and model positions, and the objects, obstacles and statiks under it. The manager fills it
 * before running handlers and calls reset afterwards, so the same instance is reused for every
 * gesture.
 */
package com.cm.gfarm.input;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.gdx.util.actor.GestureEvent;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.math.PointFloat;

public class ZooGestureEvent extends AbstractEntity {

	// event states

	public GestureEvent event;
	public GestureType type;

	public final PointFloat viewPos = new PointFloat();
	public final PointFloat modelPos = new PointFloat();
	public final Array<Obj> hitObjs = new Array<Obj>(2);
	public final Array<Obstacle> hitObstacles = new Array<Obstacle>(2);
	public final Array<Statik> hitStatiks = new Array<Statik>(2);

	@Override
	public void reset() {
		super.reset();
		event = null;
		hitObjs.clear();
		hitObstacles.clear();
		hitStatiks.clear();
		type = null;
		viewPos.reset();
		modelPos.reset();
	}
	
	/**
	 * Returns the first non-null component of the requested class found on the units of hitObjs,
	 * in list order. It returns null when nothing was hit or no hit unit has such a component.
	 */
	public <T extends ZooUnitComponent> T findComponent(Class<T> clazz) {
		T c = null;
		for (int i = 0; c == null && i<hitObjs.size; i++) {
			c = hitObjs.get(i).getUnit().find(clazz);
		}
		return c;
	}
	
	/**
	 * Delegates to the raw event, so it can only be called while a gesture is being handled; reset
	 * sets event back to null.
	 */
	public boolean isRightButton() {
		return event.isRightButton();
	}

}
