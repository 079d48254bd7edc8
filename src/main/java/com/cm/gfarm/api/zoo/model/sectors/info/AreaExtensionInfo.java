package com.cm.gfarm.api.zoo.model.sectors.info;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Cells a zoo version added on each side of the map.
 */
public class AreaExtensionInfo extends AbstractIdEntity {

	public int zooVersion;

	public int north, south, west, east;

	public int getExtensionWidth() {
		return west + east;
	}

	public int getExtensionHeight() {
		return north + south;
	}
}
