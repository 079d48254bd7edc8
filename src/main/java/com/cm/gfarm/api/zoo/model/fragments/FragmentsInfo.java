package com.cm.gfarm.api.zoo.model.fragments;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.xpr.Xpr;

/**
 * speciesFragmentCount also sets the per-species step of the collection limit: at most two
 * species' worth, minus the number owned.
 */
public class FragmentsInfo extends AbstractEntity {
	/**
	 * total amount of fragments to create the species
	 */
	public int speciesFragmentCount;
	/**
	 * script to calculate rubies amount when maximum fragment count reached
	 */
	public Xpr fragmentsToRubies;	
	
}
