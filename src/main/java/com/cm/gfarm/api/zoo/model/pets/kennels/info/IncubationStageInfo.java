/*
 * Data for one incubation stage: owning pet id, price and resource type, gene slot counts and
 * types, and a time; the display name is resolved by id under the name key.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels.info;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class IncubationStageInfo extends AbstractIdEntity {

	public static final String KEY_NAME = "name";
	
	public String petId;

	public SecuredInt price;

	public ResourceType priceType;
	
	public int[] geneSlotAmount;
	public String[] geneSlotType;

	public float time;
	
	public String getName() {
		return getIdAwareMessage(KEY_NAME);
	}

}
