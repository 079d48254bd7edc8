/*
 * Per-slot settings of a loot box definition, found by infoId, holding five group weights and
 * optional predefined decorations.
 */
package com.cm.gfarm.api.zoo.model.lootbox.info;

import lorvario.util.lang.AbstractIdEntity;

public class LootBoxSlotInfo extends AbstractIdEntity {

	public int slot;

	/**
	 * Id of LootBoxInfo entity
	 */
	public String infoId;
	
	/**
	 * Each setGroupNweight writes index N-1; for example, setGroup3weight fills groupWeights[2].
	 */
	public float[] groupWeights = new float[5];
	
	public String[] predefinedDecorations;

	public void setGroup1weight(float group1weight) {
		this.groupWeights[0] = group1weight;
	}
	
	public void setGroup2weight(float group2weight) {
		this.groupWeights[1] = group2weight;
	}
	
	public void setGroup3weight(float group3weight) {
		this.groupWeights[2] = group3weight;
	}

	public void setGroup4weight(float group4weight) {
		this.groupWeights[3] = group4weight;
	}

	public void setGroup5weight(float group5weight) {
		this.groupWeights[4] = group5weight;
	}
}
