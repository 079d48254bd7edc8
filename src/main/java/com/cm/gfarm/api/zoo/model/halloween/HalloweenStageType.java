/*
 * Stage kinds; allocateScarecrow is fulfilled when the scarecrow building is placed.
 */
package com.cm.gfarm.api.zoo.model.halloween;

public enum HalloweenStageType {
	
	allocateScarecrow, 
	
	collectMonsters,
	
}
