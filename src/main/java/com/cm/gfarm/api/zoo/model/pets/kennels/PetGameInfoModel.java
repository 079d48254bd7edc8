/*
 * Plain holder pairing one pet game entry with the pet and zoo it belongs to.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetGameInfo;

public class PetGameInfoModel {

	public Pet pet;
	
	public PetGameInfo info;

	public Zoo zoo;
	
}
