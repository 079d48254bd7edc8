/*
 * Consumable billing SKU for an offline offer: its id is the info's discounted in-app id, its info
 * is the configured OfflineOfferInfo, and consuming it passes that info to
 * OfflineOffers.consumeReward.
 */
package com.cm.gfarm.api.zoo.model.offlineoffer;

import com.cm.gfarm.billing.ZooBilling;
import com.cm.gfarm.billing.ZooSku;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.AbstractIdEntity;

public class OfflineOfferSku extends ZooSku implements ZooBilling.ConsumableSku {

    @Configured
    public OfflineOfferInfo info;

    @Configured
    OfflineOffers offers;

    public OfflineOfferSku(OfflineOfferInfo offerInfo) {}

    @Override
    public String getId() {
        return info.inAppDiscount;
    }

    @Override
    public AbstractIdEntity getInfo() {
        return info;
    }

    @Override
    public void consumeSku() {
        offers.consumeReward(info);
    }

}
