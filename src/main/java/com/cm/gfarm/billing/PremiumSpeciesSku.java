/*
 * Exposes a species definition as a zoo SKU, with the species' skuId as store id and the species
 * itself as info.
 */
package com.cm.gfarm.billing;

import com.cm.gfarm.api.species.model.info.SpeciesInfo;

import lorvario.util.lang.AbstractIdEntity;

public class PremiumSpeciesSku extends ZooSku {

    public SpeciesInfo speciesInfo;

    @Override
    public String getId() {
        return speciesInfo.skuId;
    }

    @Override
    public AbstractIdEntity getInfo() {
        return speciesInfo;
    }

}
