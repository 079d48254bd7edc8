/*
 * Config for one daily subscription reward, linked to its subscription by id.
 * Subscription.initRewards turns each match into a reward and uses the show flags to pick the row
 * and the general total.
 */
package com.cm.gfarm.api.zoo.model.subscriptions;

import com.cm.gfarm.api.player.model.ResourceType;

import lorvario.util.lang.AbstractIdEntity;

public class SubscriptionRewardInfo extends AbstractIdEntity {

	/**
	 * refers to {@link SubscriptionInfo#id}
	 */
	public String subscriptionId;
	
	public ResourceType resourceType;
	
	public int dailyAmount;
	
	public String energyBoosterId;
	
	public boolean showPlus;
	
	public boolean showInSecondRow;
	
	public boolean showGeneralAmount;
	
}
