/*
 * Fading resource indicator for WarehouseResourceAnimation models, declared Runnable, with
 * behavior coming from its parent.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.WarehouseResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class WarehouseHudIndicator extends FadingResourceIndicator<WarehouseResourceAnimation> implements Runnable {
}
