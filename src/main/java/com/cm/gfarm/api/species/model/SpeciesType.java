package com.cm.gfarm.api.species.model;

/**
 * Species kinds in a habitat or aquarium cell: male, female or baby.
 */
public enum SpeciesType {
    MALE, FEMALE, BABY
}
