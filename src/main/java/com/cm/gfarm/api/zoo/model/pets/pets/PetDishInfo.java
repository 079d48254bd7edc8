/*
 * Holds the configuration of one pet dish: names, feed time, money and token prices, unlock level,
 * bonuses and dish type, with a gene price parsed into its own GeneCount.
 */
package com.cm.gfarm.api.zoo.model.pets.pets;

import lorvario.util.lang.AbstractIdEntity;

public class PetDishInfo extends AbstractIdEntity {
	
	public String buildingId;
	
	public String nameEng;
	public String nameRus;
	
	public int feedTime;

	public int priceMoney;
	
	public int priceTokens;
	
	public int petExperienceBonus;

	public int unlockLevel;
	
	public float happinesBonus;
	
	public String visualName;
	
	public DishType dishType;
	
	public String[] price;
	public int[] priceCount;
	
	/**
	 * Final and created up front, so setPriceGene fills this one instance rather than replacing
	 * it.
	 */
	public final GeneCount genePriceCount = new GeneCount();
	
	public void setPriceGene(String priceGenes) {
		genePriceCount.readFromLine(priceGenes);
	}
	
}
