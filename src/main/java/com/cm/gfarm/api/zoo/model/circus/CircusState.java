package com.cm.gfarm.api.zoo.model.circus;

/**
 * Possible states of the circus, from blocked through to a running show.
 */
public enum CircusState {
	BLOCKED,
	LOCKED,
	PREPARING,
	SHOW,
}
