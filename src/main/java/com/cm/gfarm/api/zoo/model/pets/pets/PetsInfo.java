/*
 * Global pet settings: three Xpr formulas for pet experience, player experience and token sleep
 * rewards.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

public class PetsInfo extends AbstractEntity {
	
	public String tmpField;
	
	public Xpr formulaPetSleepRewardPetExperience;
	
	public Xpr formulaPetSleepRewardPlayerExperience;
	
	public Xpr formulaPetSleepRewardTokens;
}
