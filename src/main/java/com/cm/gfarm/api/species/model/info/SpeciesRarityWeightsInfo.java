/*
 * Holds one int array of weights under an id.
 */
package com.cm.gfarm.api.species.model.info;

import lorvario.util.lang.AbstractIdEntity;

public class SpeciesRarityWeightsInfo extends AbstractIdEntity{

	public int[] weights;
	
}
