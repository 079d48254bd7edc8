/*
 * Hunger levels in the order the hunger timer advances; ordinals index per-state tables.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum PetHungryState
{
	NOT_HUNGRY, LITTLE_HUNGRY, HUNGRY, REALLY_HUNGRY
}
