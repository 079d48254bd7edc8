/*
 * Reward type used for stage, article and final rewards.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.cm.gfarm.api.zoo.model.common.BaseReward;

public class ValentineReward extends BaseReward {
}
