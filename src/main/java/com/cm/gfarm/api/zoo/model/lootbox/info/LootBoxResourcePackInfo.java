/*
 * A weighted resource pack linked by infoId to a loot box definition, with the amount of each
 * resource it grants.
 */
package com.cm.gfarm.api.zoo.model.lootbox.info;

import lorvario.util.lang.AbstractIdEntity;

public class LootBoxResourcePackInfo extends AbstractIdEntity {

	public float weight;
	
	/**
	 * Id of LootBoxInfo entity
	 */
	public String infoId;
	
	public int eggs;
	public int rubies;
	public int pearls;
	public int tokens;
	public int hint;
}
