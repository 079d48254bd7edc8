/*
 * Plain data holder for one discount offer's settings: skin, two SKU arrays, probability and
 * timing values, level range, cooldowns, group, status, activation date and flags, with public
 * fields and only the inherited id.
 */
package com.cm.gfarm.api.zoo.model.discounts.info;

import lorvario.util.lang.AbstractIdEntity;

public class DiscountInfo extends AbstractIdEntity {

	public String skin;
	public String[] discountSkus;
	public String[] originalSkus;
	public float probability;
	public float timeout;
	public float pushNotificationTimeBeforeTimeout;
	public boolean ignoreCooldown;
	public boolean highPriority;
	public boolean singleOffer;
	public boolean buyEachSkuOnlyOnce=false;
	public int minLevel;
	public int maxLevel;
	public int coolDownDays;
	public int coolDownSincePurchaseDays;
	public int durationDays;
	public int groupId;
	public boolean disableIfHasPurchases;
	public int status;
	public int[] activationDate;	

}
