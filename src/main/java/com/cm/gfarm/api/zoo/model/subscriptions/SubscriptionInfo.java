/*
 * Static config for one subscription: trial and regular lengths in days, store SKU id, tints,
 * profit percent and icons.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import lorvario.util.lang.AbstractIdEntity;

public class SubscriptionInfo extends AbstractIdEntity {
	
	public int trialDurationDays;

	public int durationDays;
	
	public String skuId;

	public int titleTint;
	
	public int timerTint;
	
	public float profitPercent;
	
	public String[] icons;
	
}
