/*
 * Orders rewards by the index of the first option they match, in an ordered list of (reward type,
 * optional resource type) options. The default instance ranks species first, then building skins,
 * pirate coins, fragments, token, money, rubies and pearl. A reward that matches no option gets
 * index -1, so it sorts ahead of every matched reward.
 */
package com.cm.gfarm.api.zoo.model.common.rewards;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;

import java.util.Comparator;

import lorvario.util.lang.LangHelper;

public class RewardComparator implements Comparator<Reward<?>> {
	/**
	 * A single shared instance, created on the first getDefaultRewardComparator call.
	 */
	static RewardComparator defaultRewardComparator;
	
	public static RewardComparator getDefaultRewardComparator() {
		if (defaultRewardComparator == null) {
			defaultRewardComparator = new RewardComparator();
			defaultRewardComparator.addOption(RewardType.species);
			defaultRewardComparator.addOption(RewardType.buildingSkin);
			defaultRewardComparator.addOption(RewardType.resource, ResourceType.PIRATE_COIN);
			defaultRewardComparator.addOption(RewardType.fragments);
			defaultRewardComparator.addOption(RewardType.resource, ResourceType.TOKEN);
			defaultRewardComparator.addOption(RewardType.resource, ResourceType.MONEY);
			defaultRewardComparator.addOption(RewardType.resource, ResourceType.RUBIES);
			defaultRewardComparator.addOption(RewardType.resource, ResourceType.PEARL);
		}
		return defaultRewardComparator;
	}

	final Array<RewardCompareOption> options = LangHelper.array();
	
	public void addOption(RewardType type, ResourceType resourceType) {
		RewardCompareOption option = new RewardCompareOption(type, resourceType);
		options.add(option);
	}
	
	public void addOption(RewardType type) {
		addOption(type, null);
	}
	
	@Override
	public int compare(Reward<?> o1, Reward<?> o2) {
		// Small index differences give the order; for example, species (0) against a money
		// resource (5) gives -5, so species comes first.
		return getOptionIndex(o1) - getOptionIndex(o2);
	}

	int getOptionIndex(Reward<?> reward) {
		// The first match wins, so a specific option must be added before a general option of the
		// same type.
		for (int index = 0; index < options.size; index++) {
			RewardCompareOption option = options.get(index);
			if (option.accept(reward)) {
				return index;
			}
		}
		return -1;
	}

}
