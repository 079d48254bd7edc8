/*
 * Shared base of the sleep, hunger and play-wish trackers, bound to a Pet with float progress.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.value.ProgressFloat;

public abstract class PetNeeds extends BindableImpl<Pet> implements ProgressFloat
{

}
