/*
 * Describes one gene by index and tier, listing its species both as indices and as a transient
 * resolved array.
 */
package com.cm.gfarm.api.species.model.info;

import lorvario.util.lang.AbstractIdEntity;

public class GeneInfo extends AbstractIdEntity {

	public int index;
	public int tier;
	
	public int[] speciesIndices;
	public transient SpeciesInfo[] species;
	

	public CharSequence getName() {
		return getIdAwareMessage("name");
	}

	@Override
	public String toString() {
		return id;
	}
	
}
