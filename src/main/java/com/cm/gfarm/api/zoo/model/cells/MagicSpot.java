/*
 * Pairs a cell with the kind of magic spot placed on it.
 */
package com.cm.gfarm.api.zoo.model.cells;

public class MagicSpot {
	public ZooCell cell;
	public MagicSpotType type;
}
