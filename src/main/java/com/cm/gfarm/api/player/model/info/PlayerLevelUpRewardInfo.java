/*
 * Generic reward info extended with a level and a buildingsAddMax string array.
 */
package com.cm.gfarm.api.player.model.info;

public class PlayerLevelUpRewardInfo extends GenericRewardInfo {
	
	public int level;
	public String[] buildingsAddMax;

}
