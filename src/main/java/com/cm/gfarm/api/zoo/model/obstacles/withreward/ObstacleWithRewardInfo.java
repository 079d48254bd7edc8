/*
 * Links one rewarding obstacle's building id to the magic spot type where it stands.
 */
package com.cm.gfarm.api.zoo.model.obstacles.withreward;

import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;

import lorvario.util.lang.AbstractIdEntity;

public class ObstacleWithRewardInfo extends AbstractIdEntity {
	
	public MagicSpotType magicSpotType;
	
	public String obstacleId;
}
