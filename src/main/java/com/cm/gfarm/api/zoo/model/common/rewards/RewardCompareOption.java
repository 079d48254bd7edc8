/*
 * Matches a reward whose type equals rewardType and, when resourceType is set, whose payload is
 * that same ResourceType constant; a null resourceType accepts any payload of the type.
 */
package com.cm.gfarm.api.zoo.model.common.rewards;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.Filter;

public class RewardCompareOption implements Filter<Reward<?>> {
	public RewardType rewardType;
	public ResourceType resourceType;
	
	
	public RewardCompareOption(RewardType rewardType, ResourceType resourceType) {
		super();
		this.rewardType = rewardType;
		this.resourceType = resourceType;
	}

	@Override
	public boolean accept(Reward<?> input) {
		if (input.type == rewardType) {
			if (resourceType == null || resourceType == input.payload) {
				return true;
			}
		}
		return false;
	}
}
