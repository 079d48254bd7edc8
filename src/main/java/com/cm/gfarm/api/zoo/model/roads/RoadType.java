/*
 * Road types, each with a fixed flag for whether junctions are enabled, which only DEFAULT and
 * PREMIUM set.
 */
package com.cm.gfarm.api.zoo.model.roads;

public enum RoadType {
	DEFAULT (true),
	PREMIUM (true),
	CONCRETE2 (false),
	CONCRETE4 (false);
	
	final public boolean junctionEnabled;
	
	private RoadType(boolean junctionEnabled) {
		this.junctionEnabled = junctionEnabled;
	}
}
