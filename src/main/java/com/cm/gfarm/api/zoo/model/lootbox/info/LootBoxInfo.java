/*
 * Static definition of a loot box type: its price for one or several rewards, cooldown and
 * optional video placement.
 */
package com.cm.gfarm.api.zoo.model.lootbox.info;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class LootBoxInfo extends AbstractIdEntity {

	public ResourceType priceResourceType;
	public SecuredInt priceSingleReward;
	public SecuredInt priceMultipleReward;
	public float cooldownSec;

	public SecuredInt multipleRewardAmount;

	/**
	 * A non-null value marks the box as video-based, which is exactly what Lootbox.isVideo tests.
	 */
	public ZooVideoPlacementType videoPlacement;
}
