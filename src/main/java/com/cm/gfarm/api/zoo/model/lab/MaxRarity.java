/*
 * Publishes the highest breedable species rarity for a bound Upgrade. It listens to the upgrade's
 * level and, after each change, takes maxRarity from the upgrade info, falling back to BASIC.
 */
package com.cm.gfarm.api.zoo.model.lab;

import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

/**
 * model for max selectable species rarity from upgrades
 * 
 */
public class MaxRarity extends BindableImpl<Upgrade> implements HolderListener<MInt> {

	public final Holder<SpeciesRarity> rarity = new Holder.Impl<>();
	
    @Override
    protected void onBind(Upgrade model) {
        super.onBind(model);
        
        model.level.addListener(this, true);
    }

    @Override
    protected void onUnbind(Upgrade model) {
    	// Removes the listener only if it is still registered.
    	if (model.level.getListeners().contains(this)) {
    		model.level.removeListener(this);
    	}
        super.onUnbind(model);
    }
    
    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }
    
    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    	// Reads the upgrade's current info rather than the new level value; a null info or a null
    	// maxRarity gives BASIC.
    	BuildingUpgradeInfo info = model.info.get();
        rarity.set(info != null && info.maxRarity != null ? info.maxRarity : SpeciesRarity.BASIC);
    }
	
	public void clear() {
		rarity.set(SpeciesRarity.BASIC);
	}
	
}
