/*
 * Tracks a required amount of one gene type against a gene farm's stock, and exposes the shortfall
 * as the single missing-resource item of its own list, bought with tokens. The price is the gene's
 * sellPrice times the shortfall; buying charges that price and then adds the genes to the farm.
 */
package com.cm.gfarm.api.building.model.info;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarm;
import com.cm.gfarm.missingresource.MissingResourceItem;
import com.cm.gfarm.missingresource.MissingResources;

import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class PetGeneAmount implements MissingResourceItem, MissingResources {
	public GeneFarm geneFarm;
	public PetGeneInfo geneType;
	public int amount;
	public KennelBuildingInfo buildingInfo;
	
	@Override
	public void buyMissingResources() {
		int missingGeneAmount = getMissingGeneAmount();
		
		if(!geneFarm.mayAddGene(geneType, missingGeneAmount)){//the farm can't take the missing genes
			return;
		}
		
		// With amount 5, 2 genes in stock and sellPrice 10, 30 tokens are charged for 3 genes, and
		// only then are the genes added.
		Price price = new Price();
		price.set(ResourceType.TOKEN, geneType.sellPrice * missingGeneAmount);

		price.sub(ExpenseType.genePurchase, this);
		geneFarm.addGene(geneType,missingGeneAmount);
	}
	
	/**
	 * Negative when the farm holds more than the required amount.
	 */
	public int getMissingGeneAmount(){
		return (amount - geneFarm.getGeneCount(geneType));
	}

	@Override
	public Price getMissingResourcePurchasePrice() {
		Price price = new Price();
		price.set(ResourceType.TOKEN, geneType.sellPrice * getMissingGeneAmount());
		return price;
	}

	@Override
	public RegistryView<MissingResourceItem> getMissingResources() {
		Registry<MissingResourceItem> result = RegistryImpl.create();
		result.add(this);
		return result;
	}

	@Override
	public int getNumMissingResources() {
		return getMissingGeneAmount();
	}

	@Override
	public String getResourceDrawable() {
		return geneType.id;
	}

	/**
	 * True when nothing is required or no gene type is set.
	 */
	public boolean isGeneAvailable(){
		return amount <= 0 || geneType == null || geneFarm.getGeneCount(geneType) >= amount;
	}

	/**
	 * Returns false without touching the farm when no gene type or no positive amount is set.
	 */
	public boolean subGene(){
		return geneType != null && amount > 0 
				? geneFarm.sub(geneType, amount)
				: false;
	}
	
}
