/*
 * Lifecycle states a species moves through while breeding in a habitat.
 */
package com.cm.gfarm.api.zoo.model.habitats;

public enum SpeciesState {
	IDLE, PREGNANT, BABY_READY;
}
