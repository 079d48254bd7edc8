/*
 * Four happiness levels, declared from sad to happy.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum PetHappinessState
{
	sad, normal, joy, happy
}
