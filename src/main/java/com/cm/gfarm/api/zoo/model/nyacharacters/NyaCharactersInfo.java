/*
 * Shared character settings: the bounds of the break length and, for each executed action count,
 * the chance to continue the round.
 */
package com.cm.gfarm.api.zoo.model.nyacharacters;

import lorvario.util.lang.AbstractEntity;

public class NyaCharactersInfo extends AbstractEntity {

	public float actionIntervalMin;
	public float actionIntervalMax;
	public float actionAnimationChances[];
}
