/*
 * Pairs a discounted SKU with the original ResourceSku it replaces, and routes a completed
 * purchase back to the Discounts that owns its discount.
 */
package com.cm.gfarm.api.zoo.model.discounts;

import com.cm.gfarm.api.zoo.model.inapps.ResourceSku;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.AbstractIdEntity;

@Bean
public class DiscountItem extends AbstractIdEntity implements PurchaseHandler {

	@Autowired
	/**
	 * Discounted SKU
	 */
	public Sku sku;

	/**
	 * Original (not discounted) SKU
	 */
	public ResourceSku inapp;

	/**
	 * Discount this item belongs to
	 */
	public transient Discount discount;

	/**
	 * Requires discount and discount.parent to be set, as createDiscount does; the parent checks
	 * the purchase result before acting on it.
	 */
	@Override
	public void onPurchase() {
		discount.parent.onPurchase(this);
	}

}
