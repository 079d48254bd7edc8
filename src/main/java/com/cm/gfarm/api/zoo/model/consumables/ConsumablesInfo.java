/*
 * Config holding the chance that a successful visitor guidance yields a drop.
 */
package com.cm.gfarm.api.zoo.model.consumables;

import lorvario.util.lang.AbstractEntity;

public class ConsumablesInfo extends AbstractEntity {

	public float visitorGuidanceConsumableChance;
	
}
