/*
 * Reward type for Xmas stages, articles and the final reward; all its fields come from BaseReward.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.zoo.model.common.BaseReward;

public class XmasReward extends BaseReward {

    public XmasReward() {
    }
}
