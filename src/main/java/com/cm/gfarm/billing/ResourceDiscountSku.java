/*
 * SKU for a resource discount: its id and info come from the discount item, while originalSku
 * keeps the regular ResourceSku it stands for.
 */
package com.cm.gfarm.billing;

import com.cm.gfarm.api.zoo.model.discounts.DiscountItemInfo;

import lorvario.util.lang.AbstractIdEntity;

public class ResourceDiscountSku extends ZooSku {

	public DiscountItemInfo discountItemInfo;
	public ResourceSku originalSku;

    @Override
    public String getId() {
        return discountItemInfo.getId();
    }

    @Override
    public AbstractIdEntity getInfo() {
    	return discountItemInfo;
    }

}
