/*
 * Small-layout object reward item; all binding logic is inherited.
 */
package com.cm.gfarm.ui.components.offers.universalPack.rewards;

import lorvario.common.api.layout.Layout;

@Layout
public class ObjectRewardItemSmallView extends AbstractObjectRewardItemView {

}
