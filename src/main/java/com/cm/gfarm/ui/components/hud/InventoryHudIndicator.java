/*
 * Fading resource indicator for ResourceTypeAnimation models, with behavior inherited unchanged.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.ResourceTypeAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class InventoryHudIndicator extends FadingResourceIndicator<ResourceTypeAnimation> {
}
