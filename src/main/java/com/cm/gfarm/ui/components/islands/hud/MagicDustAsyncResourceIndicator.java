/*
 * Resource indicator with ResourceTypeAnimation as its model and no behaviour of its own;
 * IslandHUD uses it for magic dust.
 */
package com.cm.gfarm.ui.components.islands.hud;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;
import com.cm.gfarm.ui.components.hud.ResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class MagicDustAsyncResourceIndicator extends ResourceIndicator<ResourceTypeAnimation> {

}
