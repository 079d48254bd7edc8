/*
 * Holds a plant option, its building info and energy and seed prices, and hands the commit to the
 * owning IslandsPlant.
 */
package com.cm.gfarm.api.zoo.model.islands.islandobjs;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.zoo.model.islands.IslandsPlant;

public class IslandObjToPlant {
	
	public BuildingInfo obstacleInfo;
	public IslandsPlant islandPlant;

	public final Price priceEnergy = new Price();
	public final Price priceSeed = new Price();

	/**
	 * Delegates with itself, so islandPlant must be set first.
	 */
	public void commit(int operationType, int quantityAccelate, boolean staminaLite) {
		islandPlant.commit(this, operationType, quantityAccelate, staminaLite);
	}

}
