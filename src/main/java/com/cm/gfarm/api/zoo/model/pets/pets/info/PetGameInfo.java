/*
 * Holds the configured data of one pet game: its type, unlock level, building, costs in tokens,
 * money, named resources and genes, and the happiness and pet-experience gains. As with dishes,
 * getName looks up the name key for this entity's id.
 */
package com.cm.gfarm.api.zoo.model.pets.pets.info;

import com.cm.gfarm.api.zoo.model.pets.pets.GeneCount;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameType;

import lorvario.util.lang.AbstractIdEntity;

public class PetGameInfo extends AbstractIdEntity
{

	public static final String KEY_NAME = "name";

	public PetGameType gameType;

	public int		   unlockLevel;

	public String     buildingId;

	@Deprecated
	public int         feedTime;
	/**
	 * in tokens
	 */
	public int         priceTokens;
	/**
	 * in money
	 */
	public int         priceMoney;
	
	public String     visualName;

	public String      price[];
	
	public int         priceCount[];

	/**
	 * in genes
	 */
	public final GeneCount genePriceCount = new GeneCount(); 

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
	 * Parses the gene cost from one text line into the final genePriceCount object rather than
	 * replacing it.
	 */
	public void setPriceGene(String line) {
		this.genePriceCount.readFromLine(line);
	}
}
