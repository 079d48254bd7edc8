/*
 * Per-tier config: a percent shown as profit text, and the billing sku id.
 */
package com.cm.gfarm.api.zoo.model.subscriptions2;

import lorvario.util.lang.AbstractIdEntity;

public class Subscription2Info extends AbstractIdEntity {
	public int profitPercent;
	public String skuId;

}
