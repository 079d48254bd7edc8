/*
 * Animates changes to energy booster amounts. On bind it stores the zoo's Energy and subscribes to
 * its boosters registry, passing true as the second argument. afterAdd then attaches the inherited
 * mint listener to each booster's amount, and beforeRemove detaches it again. Unbind undoes both
 * steps and clears energy, after which initResourceModifiedViewModel returns null.
 */
package com.cm.gfarm.api.resourceanimations.impl;

import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.ResourceHolderAnimation;
import com.cm.gfarm.api.resourceanimations.ResourceModifiedViewModel;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.islands.energy.Booster;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zooview.ResourceAnchor;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MLongHolder;

public class EnergyBoosterResourceAnimation extends ResourceHolderAnimation implements RegistryListener<Booster>{
		
	@Autowired
	public SpeciesApi			speciesApi;
	
	@Autowired
	public ZooViewApi			zooViewApi;
	
	public Energy energy;

	@Override
	public void onBind(ResourceAnimationManager model) {
		super.onBind(model);
		energy = model.getModel().getZoo().energy;
		energy.boosters.addListener(this, true);
	}
	
	@Override
	public void onUnbind(ResourceAnimationManager model) {
		// energy is null after an unbind or before any bind, so a repeated unbind does nothing
		// here.
		if (energy != null){
			energy.boosters.removeListener(this);
	        for (Booster effect : energy.boosters) {
	        	// Each booster still in the registry got the mint listener in afterAdd, so it is
	        	// detached here one by one.
	        	effect.amount.removeListener(getMintListener());
	        }
	        energy = null;
		}
		super.onUnbind(model);
	}

	@Override
	public Object initResourceModifiedViewModel(HolderView<?> view, int value, ResourceAnchor a, ResourceModifiedViewModel o) {
		// Only increases map to a booster: a value of 0 or less, or a holder owned by no booster,
		// returns null.
		if (energy != null && value > 0){
			for (Booster b : energy.boosters){
				// Matches by identity, comparing the changed holder with each booster's own amount
				// object.
				if (b.amount == view){
					o.energyBooster = b;
					return b;
				}
			}
		}
		return null;
	}

	@Override
	public MLongHolder getResourceAmountHolder() {
		// Returns null because amounts come from each booster's own holder rather than from one
		// shared holder.
		return null;
	}

	@Override
	public void beforeAdd(RegistryView<Booster> view, Booster event, int index) {
	}

	@Override
	public void afterAdd(RegistryView<Booster> view, Booster event, int index) {
		event.amount.addListener(getMintListener());
	}

	@Override
	public void beforeRemove(RegistryView<Booster> view, Booster event, int index) {
		event.amount.removeListener(getMintListener());
	}

	@Override
	public void afterRemove(RegistryView<Booster> view, Booster event, int index) {
	}

	@Override
	public void afterUpdate(RegistryView<Booster> view, Booster event, int index) {
	}

}
