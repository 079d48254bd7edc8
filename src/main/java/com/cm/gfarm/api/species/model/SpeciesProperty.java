package com.cm.gfarm.api.species.model;

/**
 * Measured properties of a species that the quiz asks about.
 */
public enum SpeciesProperty {
	height, length, speed, weight, wings
}
