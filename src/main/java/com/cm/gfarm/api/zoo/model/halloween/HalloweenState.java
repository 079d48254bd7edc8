/*
 * Enumerates the states the Halloween event model can be in.
 */
package com.cm.gfarm.api.zoo.model.halloween;

public enum HalloweenState {

	initial,
	running,
	winning,
	finished,
}
