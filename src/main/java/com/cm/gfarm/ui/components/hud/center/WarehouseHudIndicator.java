/*
 * A fading indicator bound to warehouse animations, using the inherited fade behavior unchanged.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.cm.gfarm.api.resourceanimations.impl.WarehouseResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class WarehouseHudIndicator extends FadingResourceIndicator<WarehouseResourceAnimation> implements Runnable {

}
