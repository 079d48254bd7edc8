package com.cm.gfarm.api.zoo.model.pets.kennels;

/**
 * This has the same four constants as KennelPetIncubatorState, but the two are distinct types, so
 * a value of one is never a value of the other.
 */
public enum KennelState {
	NotStarted,
	
	CanStart,
	
	InProgress,
	
	/**
	 * MiniGame is complete and pet is available
	 */
	Complete
}
