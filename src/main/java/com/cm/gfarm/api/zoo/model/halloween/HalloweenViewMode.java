/*
 * Two modes of the Halloween view: party and shop.
 */
package com.cm.gfarm.api.zoo.model.halloween;

public enum HalloweenViewMode {
	
	party,
	shop,
	
}
