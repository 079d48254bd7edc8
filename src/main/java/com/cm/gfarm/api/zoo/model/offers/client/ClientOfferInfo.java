/*
 * Holds one configured client offer entry and decides, through accept, whether it applies to a
 * given trigger, player level and species rarity.
 */
package com.cm.gfarm.api.zoo.model.offers.client;

import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.offers.AbstractOfferInfo;

public class ClientOfferInfo extends AbstractOfferInfo {

    public ClientOfferTrigger trigger;
    
    public SpeciesRarity rarity;
    
    /**
     * Lower bound on missing pirate coins; accept does not check it, checkPirateEvent in
     * ClientOffers does.
     */
    public int coinsMin;

    /**
     * 0=unlimited
     */    
    public int coinsMax;
    
    /**
     * 0=unlimited
     */    
    public int levelMin;

    /**
     * The trigger must match exactly, and a null rarity on either side matches any rarity. For
     * example, a levelMin of 5 rejects level 3.
     */
    public boolean accept(ClientOfferTrigger trigger2, int level, SpeciesRarity rarity2) {
        if (trigger != trigger2) {
            return false;
        }
        
        if (levelMin > 0) {
            if (levelMin > level) {
                return false;
            }
        }

        if(rarity2 != null) {
            if (rarity != null) {
                if (rarity2 != rarity) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
}
