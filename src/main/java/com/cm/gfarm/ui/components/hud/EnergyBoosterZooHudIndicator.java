/*
 * A second layout-bound fading indicator for the same energy booster animations, with no code of
 * its own beyond the base class.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.EnergyBoosterResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class EnergyBoosterZooHudIndicator extends FadingResourceIndicator<EnergyBoosterResourceAnimation> {

}
