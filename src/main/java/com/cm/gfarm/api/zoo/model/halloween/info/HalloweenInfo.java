/*
 * Holds the settings for a Halloween event on top of the inherited schedule fields: scarecrow and
 * skin ids, monster generation limits and bunch sizes for own, friend and random zoos, pumpkin
 * visitor actions, and demon fragment, unlock and final reward values.
 */
package com.cm.gfarm.api.zoo.model.halloween.info;

import lorvario.util.lang.value.SecuredInt;

public class HalloweenInfo extends ScheduledEventInfo {

	public String scarecrowBuildingId;

	public int maxMonstersAmountPerGenerationPeriod;

	public int[] monsterGenerationBunchSizeOwn;

	public int[] monsterGenerationBunchSizeFriends;

	public int[] monsterGenerationBunchSizeRandomZoo;

	public float monstersGenerationPeriod;
	public int pumpkinScarecrowRange;

	public String monstersLimitSkin;

	public String pumpkinBubbleId;
	public String pumpkinVisitorId;

	public String[] pumpkinActionIds;
	/**
	 * Nothing here checks that the three pumpkin action arrays have the same length.
	 */
	public float[] pumpkinActionDurations;
	public float[] pumpkinActionInterval;

	public int daemonFragmentPriceInRubies;
	public SecuredInt demonCollectFragments;
	public String demonAmazingSpecieId;
	public String demonMonsterId;
	public int demonUnlockStage;
	public int finalRewardXpSuccess;
	public int finalRewardXpFailure;

}
