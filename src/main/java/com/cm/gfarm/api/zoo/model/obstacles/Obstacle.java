/*
 * A pooled obstacle on the zoo map that keeps its owning Obstacles in a field and hands every
 * action to it. That field must be set before select, interact, remove or move is called, as
 * Obstacles.preCreate does.
 */
package com.cm.gfarm.api.zoo.model.obstacles;

import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;

public class Obstacle extends LightweightBuilding {
	
	public transient IslandObj islandObj;
	
	public transient float scale = 1;
	
	public transient Obstacles obstacles;
	
	public boolean underRemoval;
	
	/**
	 * Restores the pool defaults and disposes any attached island object, so a reused instance
	 * carries no view or owner over from its last use.
	 */
	@Override
	public void reset() {
		super.reset();
		scale = 1;
		obstacles = null;
		underRemoval = false;
		
		if (islandObj != null) {
			islandObj.dispose();
			islandObj = null;
		}
	}

	public void select() {
		obstacles.select(this);
	}
	
	public void interact() {
		obstacles.interact(this);
	}
	
	public void remove() {
		obstacles.remove(this, true);
	}
	
	/**
	 * Removes this obstacle without firing the removal event.
	 */
	public void removeSilent() {
		obstacles.remove(this);
	}
	
	public void beginMove() {
		obstacles.beginMove(this);
	}
	
	public void move(int x, int y, boolean rotated) {
		obstacles.move(this, x, y, rotated);
	}
	
}
