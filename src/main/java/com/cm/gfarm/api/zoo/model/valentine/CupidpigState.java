/*
 * Phases of a cupidpig: wandering, performing an action, walking out.
 */
package com.cm.gfarm.api.zoo.model.valentine;

public enum CupidpigState {
	walk,
	action,
	leave
}
