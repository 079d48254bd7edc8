/*
 * Plain holder pairing one pet dish entry with the pet and zoo it is listed for.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetDishInfo;

public class PetDishInfoModel {

	public Pet pet;
	
	public PetDishInfo info;

	public Zoo zoo;
	
}
