/*
 * Middle layout variant of the decoration reward view, with no code of its own.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import lorvario.common.api.layout.Layout;

@Layout
public class BuildingRewardItemMiddleView extends AbstractDecorationRewardItemView {

}
