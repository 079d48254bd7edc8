/*
 * Holds the decoded fields of a building whose creation is deferred during load, so it can be
 * built later.
 */
package com.cm.gfarm.api.zoo.model.buildings.impl;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;

public class NotCreatedBuilding {
	public int 				buildingId; 
    public BuildingInfo 	buildingInfo;
    public BuildingState 	buildingState;
    public boolean 			rotated;
    public int 				upgradeLevel;
    public int 				x;
    public int 				y;
    public long 			stateEndTime;
}
