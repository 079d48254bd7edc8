/*
 * Reuses the level-up ResourceRewardView unchanged under its own @Layout type.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import com.cm.gfarm.ui.components.levelup.ResourceRewardView;

import lorvario.common.api.layout.Layout;

@Layout
public class ResourceRewardMiddle2View extends ResourceRewardView {

}
