/*
 * A billing SKU for a one-time offer that reads the sku id and info from the wrapped offer on
 * every call.
 */
package com.cm.gfarm.api.zoo.model.onetimeoffer;

import com.cm.gfarm.billing.ZooSku;

import lorvario.util.lang.AbstractIdEntity;

public class OneTimeOfferSku extends ZooSku {

    OneTimeOffer offer;

    public OneTimeOfferSku(OneTimeOffer offer) {
        this.offer = offer;
    }

    @Override
    public String getId() {
        return offer.info.skuId;
    }

    @Override
    public AbstractIdEntity getInfo() {
        return offer.info;
    }
}
