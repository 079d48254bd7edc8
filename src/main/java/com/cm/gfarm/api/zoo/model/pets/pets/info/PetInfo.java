package com.cm.gfarm.api.zoo.model.pets.pets.info;

import lorvario.util.lang.AbstractIdEntity;

public class PetInfo extends AbstractIdEntity
{

	/**
	 * number of game sessions between two happiness decrement
	 */
	public int[]     timePetGameWish;

	/**
	 * number of rounds to decrease food state (or game need) if pet is already
	 * hungry [0,1,2]
	 */
	public int[]     timePetHungry;

	/**
	 * number of rounds to reach hungry state [0,1,2]
	 */
	public int[]     timePetState;

	public float     decreaseHappinesPerPetWish[];
	
	public float     decreaseHappinesPerPetHungry[];

	public float     decreaseHappinesPerPetState[];

	/**
	 * min time to sleep, seconds
	 */
	public float sleepMinimumTime;

	public int xpPlayer[];

	public int xpPet[];

	/** tokens */
	public int tokens[];

	public float happinesMod;

	public float levelMod;

	public float baseReward;

	public float range[];

	/**
	 * Starts at 10.0; it is the only field here with a non-zero default.
	 */
	public float maxHappinessWhileSleepDecreaseAmmount = 10.0f;
	
	public int experienceScoresPerLevel[];

	public static final String KEY_DEFAULT_NAME = "defaultName";
	public static final String KEY_NAME = "name";

	/**
	 * Uses the "defaultName" message, a different key from the "name" message used by getName.
	 */
	public String getDefaultName() {
		return getIdAwareMessage(KEY_DEFAULT_NAME);
	}

	public String getName()
    {
	    return getIdAwareMessage(KEY_NAME);
    }

}
