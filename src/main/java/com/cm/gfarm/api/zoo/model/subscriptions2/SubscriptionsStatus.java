package com.cm.gfarm.api.zoo.model.subscriptions2;

/**
 * Recomputed on each update. activeSubscription also covers an unclaimed or still pending reward.
 */
public enum SubscriptionsStatus {
	/**
	 * Not purchased before
	 */
	trialAvailable,
	/**
	 * Trial purchased, not subscribed
	 */
	noSubscription, 
	/**
	 * Subscribed
	 */
	activeSubscription
}
