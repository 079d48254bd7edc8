/*
 * A RewardView laid out for the subscription screens' reward lists.
 */
package com.cm.gfarm.ui.components.subscriptions2;

import com.cm.gfarm.ui.components.common.RewardView;

import lorvario.common.api.layout.Layout;

@Layout
public class Subscriptions2ResourceView extends RewardView {
}
