package com.cm.gfarm.api.zoo.model.butterflies;

/**
 * Chooses whether a butterfly moves around buildings or at random.
 */
public enum ButterflyMoveType {
	/**
	 * moving around buildings only
	 */
	BUILDING,
	/**
	 * random movements
	 */
	RANDOM
}
