/*
 * Pairs a transient library species reference with an rp amount inside a quest reward; reset
 * clears both fields.
 */
package com.cm.gfarm.api.zoo.model.quest;

import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;

import lorvario.util.lang.AbstractEntity;

public class SpeciesRpReward extends AbstractEntity {

	public transient LibrarySpecies species;
	public int rp;
	
	@Override
	public void reset() {
		super.reset();
		species = null;
		rp = 0;
	}

}
