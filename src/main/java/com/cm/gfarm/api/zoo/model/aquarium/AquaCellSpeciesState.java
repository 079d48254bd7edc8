package com.cm.gfarm.api.zoo.model.aquarium;

/**
 * Display phase of a species in a cell. Only these three values exist.
 */
public enum AquaCellSpeciesState
{
	
	/**
	 * FADE_IN -> IDLE -> FADE_OUT
	 */
	
	FADE_IN, IDLE, FADE_OUT; 

}
