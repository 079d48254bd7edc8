/*
 * Offers to buy a species' missing fragments for rubies from the bound zoo. The zoo must be bound
 * before any price or purchase call.
 */
package com.cm.gfarm.missingresource;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class MissingFragmentsResources extends BindableImpl<Zoo> implements MissingResources {

	public MissingFragmentsResources(int missingFragments, SpeciesInfo species, Runnable resourcePurchaseCallback) {
		this.missingFragments = missingFragments;
		this.species = species;
		this.resourcePurchaseCallback = resourcePurchaseCallback;
	}


	final public Runnable resourcePurchaseCallback;
	/**
	 * One shared instance, rebound and refilled on each call.
	 */
	final public Price price = new Price();
	final public int missingFragments;
	final public SpeciesInfo species;

	/**
	 * Builds a new registry on each call, holding a single fragment item.
	 */
	public RegistryView<MissingResourceItem> getMissingResources() {
		Registry<MissingResourceItem> res = RegistryImpl.create();
		res.add(new MissingFragmentItem(missingFragments, species));
		return res;
	};

	public Price getMissingResourcePurchasePrice() {
		price.bind(getResources());
		int priceRubies = getPriceRubies(missingFragments);
		price.set(ResourceType.RUBIES, priceRubies);
		return price;
	}

	/**
	 * Subtracts the rubies first, then adds the fragments, runs the callback if one is set and
	 * finally unbinds.
	 */
	public void buyMissingResources() {
		int priceRubies = getPriceRubies(missingFragments);
		model.getResources().sub(ExpenseType.fragmentsPurchase, this, ResourceType.RUBIES, priceRubies);
		model.fragments.addFragments(species, missingFragments, IncomeType.purchaseMissingFragments, this);
		if (resourcePurchaseCallback != null){
			resourcePurchaseCallback.run();
		}
		this.unbindSafe();
	}

	public ZooResources getResources() {
		return model.getResources();
	}

	public int getPriceRubies(int missingFragments) {
		float fragmentPriceCharacterization = model.metrics.zooInfo.fragmentPurchasePrice;
		// Halloween daemon species use the daemon ruby price in place of the standard fragment
		// price.
		fragmentPriceCharacterization = model.zooApi.isHalloweenDaemon(species) ? model.zooApi.zooInfo.daemonFragmentPriceInRubies : fragmentPriceCharacterization;
		float priceCharacterization = missingFragments * fragmentPriceCharacterization;
		// Rounds half up, e.g. 3 fragments at 2.5 gives 7.5, which becomes 8 rubies.
		return Math.round(priceCharacterization);
	}
}
