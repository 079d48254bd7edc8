/*
 * An abstract allocation of a species, keyed by its SpeciesOrigin. It carries whichever source
 * object applies (warehouse slot, curiosity slot, lab result, shop article or reward info), along
 * with the origin and target habitats. Subclasses supply habitat selection, cancelling and
 * selling, while this class derives swapping, price and profit text from the origin.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.AbstractAllocation;
import com.cm.gfarm.api.zoo.model.common.ObjDescriptor;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.context.annotations.Info;
import lorvario.util.lang.Holder;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MIntHolder;

/**
 * @see SpeciesOrigin
 */
public abstract class SpeciesAllocation extends AbstractAllocation<SpeciesOrigin> {

    public LibrarySpecies librarySpecies;
    public WarehouseSlot warehouseSlot;
    public final Holder<Habitat> originHabitat = new Holder.Impl<Habitat>();
    public final Holder<Habitat> habitat = new Holder.Impl<Habitat>();

    @Info
    public ZooInfo zooInfo;
    
    public final MIntHolder profit = new MIntHolder(0);

    public CuriositySlot curiositySlot;
    public LabExperimentResult labExperimentResult;
    public ShopArticle shopArticle;
    public SpeciesInfo rewardSpecies;
    public SpeciesInfo speciesInfo;
    
    public boolean warehouseRewardAutoSettle = false;

    public abstract Habitat getTargetHabitat();

    public abstract boolean selectHabitat(Habitat habitat);

    public abstract void setTargetHabitat(Habitat habitat);

    public abstract void cancelQuiet();

    public abstract void sellHabitatSpecies();

    public boolean isSwapping() {
        // Swapping needs both the zoo setting and a species that comes from a habitat.
        return zooInfo.swapHabitatSpecies && SpeciesOrigin.HABITAT == origin.get();
    }
    
    public Price getPrice() {
        SpeciesOrigin origin = this.origin.get();
        if (origin != null) {
            // Only the two shop origins carry a price, read from the slot or article for that
            // origin, so that field must be set. Any other origin, or a null origin, gives null.
            switch (origin) {
            case CURIOSITY_SHOP:
                return curiositySlot.price;
            case SHOP:
                return shopArticle.price;
            default:
                break;
            }
        }
        return null;
    }
    
    public CharSequence getCalculatedProfitRate() {
    	// Prefers the habitat the species came from and falls back to the target. A HABITAT origin
    	// shows the full habitat profit; other origins show the profit the library species would
    	// bring, as '+' followed by the number, for example +120.
    	Habitat h = originHabitat.get();
    	if (h == null) {
    		h = habitat.get();
    	}
    	int profit;
    	SpeciesOrigin origin = this.origin.get();
    	Zoo z = getZoo();
        if (origin == SpeciesOrigin.HABITAT) {
        	profit = z.habitats.calculateFullProfit(h) ;
        } else {
        	profit = z.habitats.calculateNonSettledSpeciesProfit(h, librarySpecies);
        }
        return StringHelper.clearSB().append('+').append(profit);
    }
    
    @Override
    public ObjDescriptor findObjDescriptor() {
        return speciesInfo;
    }

}
