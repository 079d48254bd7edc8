/*
 * Data for one evolution stage: owning pet id, gene requirements, gene slot counts and types, a
 * price with its resource type, and a time; the name is looked up by id.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.pets.pets.GeneCount;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class EvolutionStageInfo extends AbstractIdEntity {

	public static final String KEY_NAME = "name";
	
	public String petId;

	public GeneCount[] geneCount;
	public int[] geneSlotAmount;
	public String[] geneSlotType;
	

	public SecuredInt price;

	public ResourceType priceType;
	
	public float time;
	
	public String getName() {
		return getIdAwareMessage(KEY_NAME);
	}

	/**
	 * Parses the text into the gene count array, replacing any earlier value.
	 */
	public void setGenePrice(String price) {
		geneCount = GeneCount.readArray(price);
	}
	
}
