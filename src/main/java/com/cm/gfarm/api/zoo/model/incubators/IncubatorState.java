/*
 * Incubator lifecycle states; empty is true only for UNMOUNTED and EMPTY.
 */
package com.cm.gfarm.api.zoo.model.incubators;

public enum IncubatorState {

	UNMOUNTED(true),
	EMPTY(true),

	INCUBATING(false),
	FINISHED(false),
	OPEN(false),
	;
	
	public final boolean empty;

	private IncubatorState(boolean empty) {
		this.empty = empty;
	}

}
