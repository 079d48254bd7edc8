/*
 * Configuration for Requests: level-keyed (level, value) arrays for limit and quota, generation
 * delay, habitat offset pairs, and the reward and duration modifiers.
 */
package com.cm.gfarm.api.zoo.model.requests;

import lorvario.util.lang.AbstractEntity;

public class RequestsInfo extends AbstractEntity {

	public int requiredStatus;
	public int[] limit;
	public int[] quota;
	public float[] generationDelay;
	public int requiredHabitats;
	public String bubble;
	public int[] habitatPositions;
	public float rewardModRnd;
	public float[] requestDurations;
	public float requestDurationMod1;
	public float requestDurationMod2;
	public float requestDurationModRnd;

}
