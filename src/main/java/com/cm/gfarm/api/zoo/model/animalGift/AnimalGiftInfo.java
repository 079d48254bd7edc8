/*
 * Configuration of the animal gift: duration, reward animal, its SKU and unlock level.
 */
package com.cm.gfarm.api.zoo.model.animalGift;

import lorvario.util.lang.AbstractEntity;

public class AnimalGiftInfo
	extends AbstractEntity
{

	/**
	 * Duration in RL hours
	 */
	public float durationHours;
	
	public String animalId;
	
	public String animalSku;
	
	public float unlockLevel;
	
}
