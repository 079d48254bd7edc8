package com.cm.gfarm.api.zoo.model.discounts;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Entity holding one original SKU string, which reset clears to null after the superclass reset.
 */
public class DiscountItemInfo extends AbstractIdEntity {
    public String originalSku;

    @Override
    public void reset() {
        super.reset();
        originalSku = null;
    }
}
