package com.cm.gfarm.api.zoo.model.pets.kennels;

/**
 * Values identify a KennelSubMode through its modeType field and getId.
 */
public enum KennelSubModeType {

	/**
	 * pet skins selection
	 */
	MARKET_SKINS,
	
	/**
	 * kennels store
	 */
	MARKET_KENNELS;
	
}
