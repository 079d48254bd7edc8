/*
 * Festive layout variant of RewardView that adds no members.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.ui.components.common.RewardView;

import lorvario.common.api.layout.Layout;

@Layout
public class FestiveEventRewardView extends RewardView {
}
