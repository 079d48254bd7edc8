/*
 * Layout-bound fading indicator for energy booster resource animations; it adds nothing to
 * FadingResourceIndicator.
 */
package com.cm.gfarm.ui.components.hud;

import com.cm.gfarm.api.resourceanimations.impl.EnergyBoosterResourceAnimation;

import lorvario.common.api.layout.Layout;

@Layout
public class EnergyBoosterHudIndicator extends FadingResourceIndicator<EnergyBoosterResourceAnimation> {

}
