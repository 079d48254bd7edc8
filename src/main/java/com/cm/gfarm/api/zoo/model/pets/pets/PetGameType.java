/*
 * Two game modes with no data of their own, SINGLE and GROUP.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum PetGameType
{
	SINGLE, GROUP
}
