/*
 * Holds one building pick: the building, the cell it was seen from, the triggering path cell, the
 * target cell and a wish; reset clears all five for reuse.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.minigames.guidance.VisitorWish;

import lorvario.common.api.pool.model.Poolable;

public class BuildingFinderResult implements Poolable {

	public Building building;
	public ZooCell buildingVisibleCell;
	public ZooCell pathCell;
	public ZooCell targetCell;
	public VisitorWish wish;
	
	@Override
	public void reset() {
		wish = null;
		building = null;
		pathCell = null;
		buildingVisibleCell = null;
		targetCell = null;
	}
	
}
