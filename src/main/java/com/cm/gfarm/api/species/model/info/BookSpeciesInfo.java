/*
 * Book record for one species, holding its rarity, tier, favourite habitat, index and gene
 * indices. SpeciesInfo reads those values from here.
 */
package com.cm.gfarm.api.species.model.info;

import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.util.lang.AbstractIdEntity;

public class BookSpeciesInfo extends AbstractIdEntity{

	public SpeciesRarity rarity;
	public int tier;	
	public HabitatType favoriteHabitat;
	public int index;
	public int[] geneIndices;
	/**
	 * Transient, so it is not serialized and must be linked after loading.
	 */
	public transient SpeciesInfo species;
	
}
