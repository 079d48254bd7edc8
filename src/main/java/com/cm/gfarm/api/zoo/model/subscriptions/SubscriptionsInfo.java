/*
 * Settings shared by subscriptions: total main timer length, tints for active, inactive and
 * purchased states, and the first and later trial suggestion delays.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import lorvario.util.lang.AbstractEntity;

public class SubscriptionsInfo extends AbstractEntity {
	
	public int mainTimerTotalDurationSec;

	public int tintActive;
	
	public int tintInactive;
	
	public int tintPurchased;

	/**
	 * sec
	 */
	public float timeSubscriptionTrialSuggestFirst;
	
	/**
	 * sec
	 */
	public float timeSubscriptionTrialSuggestNext;
	
}
