/*
 * Holds the configured data of one pet dish: its type, unlock level, building, names, feed time,
 * costs in tokens, money, named resources and genes, and the happiness and pet-experience gains it
 * gives. getName resolves the message stored under the name key for this entity's id.
 */
package com.cm.gfarm.api.zoo.model.pets.pets.info;

import com.cm.gfarm.api.zoo.model.pets.pets.DishType;
import com.cm.gfarm.api.zoo.model.pets.pets.GeneCount;

import lorvario.util.lang.AbstractIdEntity;

public class PetDishInfo extends AbstractIdEntity
{

	public static final String KEY_NAME = "name";

	public DishType	   dishType;

// ---------------------------------------------------------------------------
// Price (input)
// ---------------------------------------------------------------------------

	public int		   unlockLevel;

	public String     buildingId;
	public String      nameRus;
	public String      nameEng;

	public int         feedTime;
	/**
	 * in tokens
	 */
	public int         priceTokens;
	/**
	 * in money
	 */
	public int         priceMoney;

	public String      visualName;

	/**
	 * might be <code>null</code>
	 */
	public String      price[];
	
	public int         priceCount[];
	
	/**
	 * in genes
	 */
	public final GeneCount genePriceCount = new GeneCount(); 

// ---------------------------------------------------------------------------
// Gain
// ---------------------------------------------------------------------------

	public float      happinesBonus;

	/**
	 * experience of pet, for level up
	 */
	public int        petExperienceBonus;

	public String getName()
    {
	    return getIdAwareMessage(KEY_NAME);
    }

	/**
	 * Calls readFromLine on the same final genePriceCount instance instead of assigning a new
	 * object, so the gene cost is parsed from one text line into the existing field.
	 */
	public void setPriceGene(String line) {
		this.genePriceCount.readFromLine(line);
	}
}
