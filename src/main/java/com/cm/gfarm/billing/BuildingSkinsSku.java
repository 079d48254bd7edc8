/*
 * Exposes a building skin as a zoo SKU, taking its store id from the skin's skuId and returning
 * the skin as info.
 */
package com.cm.gfarm.billing;

import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;

import lorvario.util.lang.AbstractIdEntity;

public class BuildingSkinsSku extends ZooSku {

    public BuildingSkinInfo buildingSkinInfo;

    @Override
    public String getId() {
        return buildingSkinInfo.skuId;
    }

    @Override
    public AbstractIdEntity getInfo() {
        return buildingSkinInfo;
    }

}
