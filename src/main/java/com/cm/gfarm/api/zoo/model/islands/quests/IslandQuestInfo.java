package com.cm.gfarm.api.zoo.model.islands.quests;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.islands.IslandType;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;

import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.SecuredInt;

/**
 * Static definition of an island quest: its cluster, island, optional main quest, linked building
 * and the reward fields.
 */
public class IslandQuestInfo extends QuestInfo {

	public String cluster;

	public String mainQuestId;
	public IslandType island;
	public boolean displayAmount;
	public String buildingId;

	/**
	 * Reward values use SecuredInt rather than plain int.
	 */
	public SecuredInt rewardResourceAmount;
	public SecuredInt rewardFragments;
	public SecuredInt rewardPearls;
	public String rewardSkinId;
	public ResourceType rewardResourceType;
	public String rewardDecorationId;
	public String rewardSpecies;
	public String rewardOpenCluster;
	public SecuredInt rewardMagicDust;
	public String rewardBoosterId;
	public SecuredInt rewardBoosterAmount;

	public boolean isMain() {
		// A null mainQuestId marks a main quest; isSubOf compares it null safely.
		return mainQuestId == null;
	}

	public boolean isSubOf(String id) {
		return StringHelper.equals(mainQuestId, id);
	}

}
