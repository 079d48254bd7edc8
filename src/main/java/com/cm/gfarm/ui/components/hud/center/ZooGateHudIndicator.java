/*
 * A fading indicator bound to building skin animations, using the inherited fade behavior
 * unchanged.
 */
package com.cm.gfarm.ui.components.hud.center;

import com.cm.gfarm.api.resourceanimations.impl.BuildingSkinsResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class ZooGateHudIndicator extends FadingResourceIndicator<BuildingSkinsResourceAnimation> implements Runnable {

}
