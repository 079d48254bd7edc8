/*
 * Server command reported as addSubscriptionResources. execute branches on the sign of action and
 * returns null.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionInfo;

/**
 * A positive action grants the subscription as a purchase does; any other action ends it.
 */
public class ToggleSubscriptionCommand extends AbstractZooCommand {

	public SubscriptionInfo subscriptionInfo;
	public int action;

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.addSubscriptionResources;
	}

	@Override
	public String execute(Zoo zoo) {
		// A zero or negative action discards only a subscription that exists with the info's id
		// and is active; a missing or inactive one is left as it is.
		if (action > 0) {
			zoo.subscriptions.consumeSubscription(subscriptionInfo);
		} else {
			Subscription subscription = zoo.subscriptions.findSubscriptionById(subscriptionInfo.getId());
			if (subscription != null && subscription.isActive()) {
				zoo.subscriptions.discardSubscription(subscription);
			}
		}
		return null;
	}

}
