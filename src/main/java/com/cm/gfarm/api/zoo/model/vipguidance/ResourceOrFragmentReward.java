/*
 * Represents a reward that is either a player resource or a species fragment grant, and gives both
 * kinds one id and one amount.
 */
package com.cm.gfarm.api.zoo.model.vipguidance;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.IdAware;

public class ResourceOrFragmentReward implements IdAware<String>{
    
    public final String RANDOM_FRAGMENT_ID = "random_fragment";
    public Resource resource= null;
    public SpeciesInfo specieInfo = null;
    public int speciesAmount;
    
    @Override
    public String getId() {
        // A resource takes priority over a species. With neither set, which happens when the
        // species constructor gets a null species, the id falls back to RANDOM_FRAGMENT_ID.
        if (resource != null){
            return resource.type.getValue().name();
        } else if (specieInfo != null){
            return specieInfo.id;
        } else {
            return RANDOM_FRAGMENT_ID;
        }
    }
    
    public ResourceOrFragmentReward(Resource resource) {
        this.resource = resource;
    }

    public ResourceOrFragmentReward(SpeciesInfo specieInfo, int amount) {
        this.specieInfo = specieInfo;
        this.speciesAmount = amount;
    }

    /**
     * Without a resource this returns the amount stored by the species constructor, even when the
     * species itself is null.
     */
    public long getAmount(){
        if (resource != null){
            return resource.getAmount();
        } else {
            return speciesAmount;
        }
    }
    
}
