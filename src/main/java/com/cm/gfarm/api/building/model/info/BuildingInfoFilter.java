/*
 * Entity filter for building infos that adds checks on unlock level, type, a beauty range and the
 * filmmaker crit flag to the base checks. A zero or null criterion turns its check off, and reset
 * puts every criterion back in that off state.
 */
package com.cm.gfarm.api.building.model.info;

import com.cm.gfarm.api.building.model.BuildingType;

import lorvario.util.lang.AbstractEntityFilter;

public class BuildingInfoFilter extends AbstractEntityFilter<BuildingInfo> {

	/**
	 * Single shared mutable instance, so criteria set through it stay in place until reset is
	 * called.
	 */
	public static BuildingInfoFilter instance = new BuildingInfoFilter();

	public int maxLevel;
	public int beautyPointsMin;
	public int beautyPointsMax;
	public BuildingType buildingType;
	public Boolean filmmakerCritReward;

	@Override
	public void reset() {
		super.reset();
		maxLevel = 0;
		beautyPointsMin = 0;
		beautyPointsMax = 0;
		buildingType = null;
		filmmakerCritReward = null;
	}

	@Override
	public boolean accept(BuildingInfo entity) {
		// Example: beautyPointsMin 10 with beautyPointsMax 0 accepts any info with at least 10
		// beauty points, because a max of 0 means no upper bound; a range of exactly 0 cannot be
		// expressed.
		return super.accept(entity)
				&& (maxLevel == 0 || maxLevel >= entity.unlockLevel)
				&& (buildingType == null || buildingType == entity.type)
				&& (beautyPointsMin == 0 || beautyPointsMin <= entity.beautyPoints)
				&& (beautyPointsMax == 0 || beautyPointsMax >= entity.beautyPoints)
				&& (filmmakerCritReward == null || filmmakerCritReward.booleanValue() == entity.filmmakerCritReward);
	}
}
