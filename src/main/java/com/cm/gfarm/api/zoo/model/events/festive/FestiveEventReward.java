/*
 * Reward type for the festive event, adding nothing to BaseReward.
 */
package com.cm.gfarm.api.zoo.model.events.festive;

import com.cm.gfarm.api.zoo.model.common.BaseReward;

public class FestiveEventReward extends BaseReward {
}
