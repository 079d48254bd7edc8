/*
 * Stages of a baby in an aquarium cell, read through AquaCell.babyState.
 */
package com.cm.gfarm.api.zoo.model.aquarium;

public enum AquaCellBabyState
{
	NONE,
	
	FEEDING, 
	GROWING, 
	READY, 
	CLAIMED; 
	
}
