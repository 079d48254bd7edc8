/*
 * Enumerates the states the Christmas event model can be in.
 */
package com.cm.gfarm.api.zoo.model.xmas;

public enum XmasState {

	initial,
	running,
	winning,
	finished,
}
