/*
 * Payload for a ZooCell that holds both an occupant and a road.
 */
package com.cm.gfarm.api.zoo.model.cells;

import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;

public class ObjectAndRoad {
	public Object object;
	public RoadTypeInfo roadType;
}
