/*
 * Lists eight view layers, WATER first and EFFECTS last.
 */
package com.cm.gfarm.api.zooview.model;

public enum ZooViewLayer {
	WATER,
	GROUND,
	ROADS,
	MASKS,
	UNITS,
	BUBBLES,
	FOG,
	EFFECTS,
	;
}
