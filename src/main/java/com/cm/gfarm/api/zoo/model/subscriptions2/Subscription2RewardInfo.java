/*
 * Reward config row, bound to a tier whose info id equals subscription.
 */
package com.cm.gfarm.api.zoo.model.subscriptions2;

import com.cm.gfarm.api.zoo.model.common.rewards.RewardInfo;

public class Subscription2RewardInfo extends RewardInfo {

	public String subscription;
}
