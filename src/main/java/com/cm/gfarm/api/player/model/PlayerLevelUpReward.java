/*
 * Extends a generic reward with the level info it belongs to and four lists of unlocks, all
 * cleared again by reset.
 */
package com.cm.gfarm.api.player.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.info.PlayerLevelInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;

public class PlayerLevelUpReward extends GenericReward {
	
	public PlayerLevelInfo info;
	
	public final Array<BuildingInfo> unlockedBuildings = new Array<BuildingInfo>();
	
	public final Array<RoadTypeInfo> unlockedRoadTypes = new Array<RoadTypeInfo>();
	
	public final Array<SpeciesInfo> unlockedSpecies = new Array<SpeciesInfo>();
	
	public final Array<BuildingInfo> increaseMaxBuildings = new Array<BuildingInfo>();

	@Override
	public void reset() {
		super.reset();
		info = null;
		unlockedBuildings.clear();
		unlockedSpecies.clear();
		unlockedRoadTypes.clear();
		increaseMaxBuildings.clear();
	}
	
	/**
	 * @return
	 */
	public int getUnlockCount() {
		// Sums only the four unlock lists; the inherited resources, species and buildings do not
		// count, so a reward that holds only resources reports no unlocks.
		return unlockedBuildings.size + unlockedRoadTypes.size + unlockedSpecies.size
				+ increaseMaxBuildings.size;
	}
	
	/**
	 * @return
	 */
	public boolean containsUnlocks() {
		return getUnlockCount() > 0;
	}
}
