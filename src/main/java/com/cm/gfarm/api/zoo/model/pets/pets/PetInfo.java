/*
 * Per-pet configuration made of int and float arrays plus scalar modifiers. The name is not stored
 * here; getName looks it up through getIdAwareMessage with the key "name".
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import lorvario.util.lang.AbstractIdEntity;

public class PetInfo extends AbstractIdEntity {
	
	public int[] experienceScoresPerLevel;
	
	public int[] timePetState;
	
	public int[] timePetHungry;
	
	public int[] timePetGameWish;

	public int[] xpPet;
	
	public int[] xpPlayer;
	
	public int[] tokens;
	
	public float sleepMinimumTime;
	
	public float levelMod;
	
	public float happinesMod;

	public float baseReward;
	
	public static final String KEY_NAME = "name";

	public String getName() {
		return getIdAwareMessage(KEY_NAME);
	}
	
	public float[] range;
	
	public float[] decreaseHappinesPerPetHungry;
	
	public float[] decreaseHappinesPerPetState;
	
	public float[] decreaseHappinesPerPetWish;
	
	/**
	 * Defaults to 10 unless loaded data overwrites it.
	 */
	public float maxHappinessWhileSleepDecreaseAmmount = 10F;

}
