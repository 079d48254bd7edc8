/*
 * Per-level upgrade data for a building, adding time, capacity, profit boost, rarity cap and
 * rewards to the resources info. getName builds its localization key from the class name, the
 * building id and the level.
 */
package com.cm.gfarm.api.building.model.info;

import com.cm.gfarm.api.player.model.info.ResourcesInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;

import lorvario.common.api.local.LocalApi;

public class BuildingUpgradeInfo extends ResourcesInfo {

	public String buildingId;
	
	public int level;

	public String rendererId;
	
	public int upgradeTime;
	
	public int capacity;
	
	public float profitLimitBoost;
	
	public SpeciesRarity maxRarity;
	
	public int beautyPoints;
	
	public int rewardXp;
	
	public boolean spineUseSkin;
	
	public int requiredStatus;
	
	
	
	
	
	/** localized name keyed by class name, building id and level; the raw key if no localization is available */
	public String getName() {
		String ns = getClass().getSimpleName();
		String id = buildingId;
		String n = Integer.toString(level);
		// Example: for level 2 the fallback joins BuildingUpgradeInfo, the building id, 2 and name
		// with KEY_SEPARATOR between each part.
		if (localApi == null)
			return ns + LocalApi.KEY_SEPARATOR + id + LocalApi.KEY_SEPARATOR + n + LocalApi.KEY_SEPARATOR + "name";
		return localApi.getMessage(ns, id, n, "name");
	}
}
