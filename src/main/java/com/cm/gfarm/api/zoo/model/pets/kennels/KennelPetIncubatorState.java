package com.cm.gfarm.api.zoo.model.pets.kennels;

/**
 * pet incubator state
 */
public enum KennelPetIncubatorState {

	/**
	 * Shows to player that game is not started yet<br>
	 * "waiting confirmation"
	 */
	NotStarted,

	/**
	 * incubation can start
	 */
	CanStart,
	
	/**
	 * incubation in progress
	 */
	InProgress,
	
	/**
	 * incubation is complete and pet is available
	 */
	Complete,
	
	/**
	 * The trailing semicolon ends the constant list, so fields or methods can follow it without
	 * further edits.
	 */
	;
	

}
