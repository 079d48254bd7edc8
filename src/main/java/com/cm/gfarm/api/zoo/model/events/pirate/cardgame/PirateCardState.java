/*
 * Display states of one card, from intro to revealed; animation is deprecated.
 */
package com.cm.gfarm.api.zoo.model.events.pirate.cardgame;

public enum PirateCardState {
    intro,
    shuffle,
	waiting,
	@Deprecated animation,
	revealed
}
