package com.cm.gfarm.api.species.impl.debug.placement;

/**
 * Species kinds used by debug placement: male, female or baby.
 */
public enum SpeciesType {
    MALE, FEMALE, BABY
}
