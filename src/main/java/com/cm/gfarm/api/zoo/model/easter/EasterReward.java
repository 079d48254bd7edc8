/*
 * Easter reward type adding nothing to BaseReward; all behaviour is inherited.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.zoo.model.common.BaseReward;

public class EasterReward extends BaseReward {
}
