/*
 * Drop table for one zoo level, giving a weight to each of eight resource types. getWeights turns
 * these fields into an array indexed by ResourceType ordinal, which is what a weighted random pick
 * needs.
 */
package com.cm.gfarm.api.zoo.model.consumables;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractEntity;

public class ConsumableDropInfo extends AbstractEntity {

	public int					level;

	public float				axe;
	public float				brick;
	public float				nail	;
	public float				paint	;
	public float				pick	;
	public float				plank	;
	public float				pump;
	public float				spade;
	
	/**
	 * Cache built by getWeights; transient, so it is left out of serialization and rebuilt on
	 * first use.
	 */
	private transient float[]	weights;
	
	public float[] getWeights() {
		// Built once, so fields changed after the first call are not reflected in the returned
		// array.
		if (weights == null) {
			int n = ResourceType.values().length;
			weights = new float[n];

			for (int i = 0; i < n; i++) {
				ResourceType type = ResourceType.values()[i];
				float w = getWeightByResourceType(type);
				// A type with no weight of its own borrows its related type's weight; for example,
				// a type related to AXE with axe = 0.3 also gets 0.3.
				if (w == 0) {
					ResourceType relatedResaourceType = type.getRelatedResourceType();
					if (relatedResaourceType != null) {
						w = getWeightByResourceType(relatedResaourceType);
					}
				}
				weights[i] = w;
			}
		}
		return weights;
	}

	/**
	 * Any type outside the eight listed cases yields 0.
	 */
	private float getWeightByResourceType(ResourceType resourceType) {
		float weight;
		switch(resourceType) {
			case AXE:
				weight = axe;
				break;
			case BRICK:
				weight = brick;
				break;
			case NAIL:
				weight = nail;
				break;
			case PAINT:
				weight = paint;
				break;
			case PICK:
				weight = pick;
				break;
			case PLANK:
				weight = plank;
				break;
			case PUMP:
				weight = pump;
				break;
			case SPADE:
				weight = spade;
				break;
			default:
				weight = 0;
		}
		return weight;
	}
	
}
