/*
 * Static data for a road type, reported as ObjType.ROAD, with an ordinal, flags for removal,
 * sidewalk use and junctions, and a velocity multiplier.
 */
package com.cm.gfarm.api.zoo.model.roads.info;

import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

public class RoadTypeInfo extends ObjInfo {

	public int ordinal;
	public boolean removable;
	public boolean useForSidewalk;
	public float velocityMultiplier;
	public boolean junctionEnabled;
	
	public int disableShop;

	@Override
	public ObjType getObjType() {
		return ObjType.ROAD;
	}
}
