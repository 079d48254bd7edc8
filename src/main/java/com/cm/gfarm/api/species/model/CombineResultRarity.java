package com.cm.gfarm.api.species.model;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.IdAware;

/**
 * Entry keyed by its rarity: getId returns rarity, so it is null after reset until a rarity is set
 * again.
 */
public class CombineResultRarity extends AbstractEntity implements IdAware<SpeciesRarity> {

	/**
	 * Probability of selection this rarity when combining species.
	 */
	public float probability;

	/**
	 * Rarity of species that can come from combination.
	 */
	public SpeciesRarity rarity;

	/**
	 * All possible species that can come from combination of species with `rarity`
	 */
	public final Array<CombineResultSpecies> possibleResults = new Array<CombineResultSpecies>(4);

	@Override
	public void reset() {
		super.reset();
		rarity = null;
		// Only the entries are dropped; the same Array instance stays in use.
		possibleResults.clear();
	}

	@Override
	public SpeciesRarity getId() {
		return rarity;
	}

}
