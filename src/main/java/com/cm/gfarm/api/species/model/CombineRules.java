/*
 * Poolable settings for a combination: one excluded rarity and an integer rarity boost.
 */
package com.cm.gfarm.api.species.model;

import lorvario.common.api.pool.model.Poolable;

public class CombineRules implements Poolable {
	
	public SpeciesRarity rarityExclude;
	
	public int rarityBoost;

	public void reset() {
		this.rarityExclude = null;
		this.rarityBoost = 0;
	}
}
