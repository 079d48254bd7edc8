/*
 * Settings for the habitat magic-dust effect: its intervals and duration.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import lorvario.util.lang.AbstractEntity;

public class HabitatsInfo extends AbstractEntity {

	public float[] magicDustEffectInterval;
	public float magicDustEffectDuration;

}
