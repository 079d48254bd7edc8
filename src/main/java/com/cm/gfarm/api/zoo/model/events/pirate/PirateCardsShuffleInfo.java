package com.cm.gfarm.api.zoo.model.events.pirate;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Holds the in and out index arrays for one card shuffle.
 */
public class PirateCardsShuffleInfo extends AbstractIdEntity {
	
	public int[] shuffleInIndexes;
	public int[] shuffleOutIndexes;
}
