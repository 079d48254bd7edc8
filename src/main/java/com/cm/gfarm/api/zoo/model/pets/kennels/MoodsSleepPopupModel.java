/*
 * Pet-bound popup model that adds nothing to its base class.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.util.lang.BindableImpl;

public class MoodsSleepPopupModel extends BindableImpl<Pet> {

}
