package com.cm.gfarm.api.zoo.model.islands.quests;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.islands.energy.BoosterInfo;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.value.SecuredInt;

/**
 * One reward granted by an island quest, kept in the quest's rewards registry and taken from and
 * returned to a pool. The amount applies to whichever kind is set, such as a resource type,
 * booster, species, decoration or building skin; fragment flags fragment rewards.
 */
public class IslandQuestReward extends AbstractEntity {

	public final SecuredInt amount = new SecuredInt();

	public ResourceType resourceType;
	public BoosterInfo booster;
	public boolean fragment;
	public SpeciesInfo species;
	public BuildingInfo decorInfo;

	public BuildingSkinInfo skinInfo;

	public SkinnedBuildingInfo skinnedBuildingInfo;

	@Override
	public void reset() {
		resourceType = null;
		amount.set(0);
		booster = null;
		fragment = false;
		species = null;
		decorInfo = null;
		skinInfo = null;
		skinnedBuildingInfo = null;
		super.reset();
	}
}
