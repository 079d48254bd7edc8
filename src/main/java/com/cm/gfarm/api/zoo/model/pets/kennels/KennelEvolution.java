/*
 * Bindable holder typed to a Kennel, adding no members to Bindable.Impl.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import lorvario.util.lang.Bindable;

public class KennelEvolution extends Bindable.Impl<Kennel>{

}
