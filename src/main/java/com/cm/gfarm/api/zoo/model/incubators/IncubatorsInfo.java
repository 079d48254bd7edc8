/*
 * Configuration values for incubators: counts, incubation times, incubator and instant-complete
 * prices, each with its resource type, plus base and multiplier values for rewards.
 */
package com.cm.gfarm.api.zoo.model.incubators;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractEntity;

public class IncubatorsInfo extends AbstractEntity {

	public int		incubatorCount;
	public int		mountedIncubatorCount;

	public float[]		incubationTimes;
	public int[]		incubatorPrices;
	public ResourceType	incubatorPriceType;
	
	public int[]		instantCompletePrices;
	public ResourceType	instantCompletePriceType;

	public int			zpBase;
	public int			zpDiscoveryMultiplier;
	public int			speciesRpIncubated;
	public int[]		zpRarityMultipliers;


}
