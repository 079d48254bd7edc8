/*
 * Butterfly settings: counts for default and friend zoos, collect rewards in xp, money and tokens,
 * and spawn probabilities for default, friend and random zoos. It also holds the rare butterfly's
 * id and spawn interval, a token reward probability with its decrease step, and a collect limit
 * with the spine skin and animation ids linked to it. Cell half sizes and a collapse duration
 * complete the set.
 */
package com.cm.gfarm.api.zoo.model.butterflies;

import lorvario.util.lang.AbstractIdEntity;

public class ButterfliesInfo extends AbstractIdEntity {

	public int[] butterfliesNumberInDefaultZoo;
	public int[] butterfliesNumberInFriendZoo;
	public int[] butterflyCollectRewardXp;
	public int[] butterflyCollectRewardMoney;
	public int butterflyCollectRewardTokens;
	public int butterflyRareId;
	public int butterflyRareSpawnInterval;
	public float[] butterfliesProbabilityInDefaultZoo;
	public float[] butterfliesProbabilityInFriendZoo;
	public float[] butterfliesProbabilitiesFriends;
	public float[] butterfliesProbabilitiesRandom;
	public float butterflyTokenRewardProbability;
	public float butterflyTokenRewardDecreaseStep;
	public int collectButterflyLimit;
	public float butterfliesLimitSpineScale;
	public String butterfliesLimitSkin;
	public String butterfliesLimitSpine;
	public String butterfliesLimitSpineFadeInId;
	public String butterfliesLimitSpineLoopId;
	public String butterfliesLimitSpinePressedId;
	public int butterfliesNumNoCollected;
	public float cellHalfWidht;
	public float cellHalfHeight;
	public int butterflyCollapseDuration;
}
