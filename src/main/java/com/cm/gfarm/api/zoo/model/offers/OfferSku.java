/*
 * Billing SKU built from server offer data; both its id and its info id come from the data's
 * discount SKU. getInfo creates one inner entity lazily and rewrites its id on every call, so the
 * entity follows the current discount SKU.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.billing.ZooSku;
import com.cm.gfarm.thrift.api.OfferData;

import lorvario.util.lang.AbstractIdEntity;

public class OfferSku extends ZooSku {

    public final OfferData offerData;

    public class OfferSkuIdEntity extends AbstractIdEntity {

    }

    private OfferSkuIdEntity offerSkuIdEntity;

    public OfferSku(OfferData offerData) {
        this.offerData = offerData;
    }

    @Override
    public String getId() {
        return offerData.getDiscountSku();
    }

    @Override
    public AbstractIdEntity getInfo() {
        if (offerSkuIdEntity == null) {
            offerSkuIdEntity = new OfferSkuIdEntity();
        }
        offerSkuIdEntity.id = offerData.getDiscountSku();
        return offerSkuIdEntity;
    }
}
