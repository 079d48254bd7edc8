/*
 * Lists the bonus types and the player resource each one grants.
 */
package com.cm.gfarm.api.zoo.model.dailyBonus;

import com.cm.gfarm.api.player.model.ResourceType;

public enum DailyBonusType {
	MONEY(ResourceType.MONEY), 
	TOKENS(ResourceType.TOKEN), 
	PEARLS(ResourceType.PEARL), 
	RUBIES(ResourceType.RUBIES), 
	/**
	 * Has no resource type, so DailyBonus grants these rewards through fragments instead of
	 * resources.
	 */
	FRAGMENTS(null),
	
	;

	public final ResourceType resourceType;

	private DailyBonusType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}
}
