/*
 * Holds the reward just granted: either a resource type and amount, or a species fragment and
 * amount.
 */
package com.cm.gfarm.api.zoo.model.dailyBonus;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractEntity;

public class DailyBonusValue extends AbstractEntity {
	public ResourceType resourceType;
	//reward fields		
	public int amount;		
	public SpeciesInfo fragment;

	@Override
	public void reset() {
		super.reset();
		resourceType = null;
		fragment = null;
		amount = 0;		
	}
	
}
