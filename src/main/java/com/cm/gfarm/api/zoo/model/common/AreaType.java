package com.cm.gfarm.api.zoo.model.common;

/**
 * Defines different areas on the map which can be queried by {@link Zoo#getAreaBounds(AreaType)} 
 *
 */
public enum AreaType {

	/**
	 * The zoo area of the cells map.
	 */
	ZOO;
}
