/*
 * Records one building move: the building, its from and to cells and an after flag, all cleared by
 * reset for reuse.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.util.lang.AbstractEntity;

public class BuildingMove extends AbstractEntity {

	public Building building;
	public ZooCell from, to;
	public boolean after;

	@Override
	public void reset() {
		super.reset();

		building = null;
		from = to = null;
		after = false;
	}

}
