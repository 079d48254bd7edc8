/*
 * Play-wish levels in the order the wish timer advances; ordinals index the per-state tables.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum PetGameWishState
{
	NOT_WISH_PLAY, DO_NOT_MIND_PLAY, WANTS_PLAY, REALLY_WANTS_PLAY
}
