/*
 * Records a collected building profit: the building, its Profit and the amount collected, all
 * cleared by reset so the object can be reused.
 */
package com.cm.gfarm.api.zoo.model.buildings;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import lorvario.util.lang.AbstractEntity;

public class BuildingProfitCollected extends AbstractEntity {

	public Building building;
	public Profit profit;
	public int amount;

	@Override
	public void reset() {
		super.reset();
		
		building = null;
		profit = null;
		amount = 0;
	}

}
