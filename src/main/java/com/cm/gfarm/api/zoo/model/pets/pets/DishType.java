/*
 * Two dish kinds with no data of their own, REGULAR and DESERT.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

public enum DishType
{
	REGULAR, DESERT
}
