/*
 * Wraps a subscription as a store SKU whose identifier is the subscription's skuId, with one info
 * entity created on first use and then reused.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import com.cm.gfarm.billing.ZooSku;

import lorvario.util.lang.AbstractIdEntity;

public class SubscriptionSku extends ZooSku {
	public final SubscriptionInfo subscriptionInfo;
	private OfferSkuIdEntity offerSkuIdEntity;
	
	public SubscriptionSku(SubscriptionInfo subscriptionInfo) {
		this.subscriptionInfo = subscriptionInfo;
	}
	
	@Override
	public String getId() {
		return subscriptionInfo.skuId;
	}

	@Override
	public AbstractIdEntity getInfo() {	
		if (offerSkuIdEntity == null) {
			offerSkuIdEntity = new OfferSkuIdEntity();
		}
		// The id is reassigned on every call, so the cached entity tracks any later change to
		// subscriptionInfo.skuId.
		offerSkuIdEntity.id = subscriptionInfo.skuId;
		
		return offerSkuIdEntity;
	}
	
	public class OfferSkuIdEntity extends AbstractIdEntity {
		
	}

}
