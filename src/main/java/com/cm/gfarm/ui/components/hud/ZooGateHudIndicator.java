/*
 * Fading resource indicator for BuildingSkinsResourceAnimation models, declared Runnable, with
 * behavior coming from its parent.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.BuildingSkinsResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class ZooGateHudIndicator extends FadingResourceIndicator<BuildingSkinsResourceAnimation> implements Runnable {
}
