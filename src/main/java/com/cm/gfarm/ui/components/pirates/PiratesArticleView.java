package com.cm.gfarm.ui.components.pirates;

import lorvario.common.api.layout.Layout;

/**
 * Chapter store item of the pirate screen, with the shop article's behaviour.
 */
@Layout
public class PiratesArticleView extends PiratesShopArticleView {
}
