/*
 * Four pet happiness levels, declared in order from SAD to HAPPY.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum PetHappiness {
	SAD,
	NORMAL,
	FUNNY,
	HAPPY;
}
