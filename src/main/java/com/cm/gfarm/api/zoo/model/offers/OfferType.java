/*
 * Each offer type fixes whether it counts as client-side in OfferManager.canAddOffer, and the
 * income type used when its rewards are consumed.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.api.zoo.model.common.IncomeType;

public enum OfferType {
    client(true, IncomeType.offlineOffer),
    obstacle(true, IncomeType.obstacleOffer),
    server(false, IncomeType.offerPurchase),
    event(true, IncomeType.offerPurchase);

    public final boolean clientSide;

    public final IncomeType incomeType;

    private OfferType(boolean clientSide, IncomeType incomeType) {
        this.clientSide = clientSide;
        this.incomeType = incomeType;
    }

}
