/*
 * Kennel building data, adding gene, pet-unlock and skin fields to BuildingInfo.
 */
package com.cm.gfarm.api.building.model.info;

import lorvario.util.lang.StringHelper;

public class KennelBuildingInfo
extends BuildingInfo
{
	public int[] genePrice;
	public int unlockPetAmount;
	public int unlockPetLevel;
	public String pet;
	public String[] geneType;
	
	public String skinOf;
	public String sidewalk;
	
	/**
	 * An empty or null skinOf falls back to this building's own id.
	 */
	public String getBaseKennelId() {
		return StringHelper.isEmpty(skinOf) ? id : skinOf;
	}
	
}
