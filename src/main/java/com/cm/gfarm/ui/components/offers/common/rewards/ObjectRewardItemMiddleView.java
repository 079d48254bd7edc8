/*
 * Adds no code to AbstractObjectRewardItemView; gives the middle slot its own @Layout type.
 */
package com.cm.gfarm.ui.components.offers.common.rewards;

import lorvario.common.api.layout.Layout;

@Layout
public class ObjectRewardItemMiddleView extends AbstractObjectRewardItemView {

}
