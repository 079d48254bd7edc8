/*
 * Shared reward amounts, in pirate coins and rubies, for obstacles with a reward.
 */
package com.cm.gfarm.api.zoo.model.obstacles.withreward;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.SecuredInt;

public class ObstacleWithRewardCommonInfo extends AbstractIdEntity {
	
	public SecuredInt rewardPirateCoins;
	
	public SecuredInt rewardRubies;
}
