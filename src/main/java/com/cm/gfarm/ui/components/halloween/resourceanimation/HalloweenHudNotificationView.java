/*
 * Fading resource indicator with a layout for Halloween resource animations; it adds nothing to
 * its base class.
 */
package com.cm.gfarm.ui.components.halloween.resourceanimation;

import com.cm.gfarm.ui.components.hud.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class HalloweenHudNotificationView extends FadingResourceIndicator<HalloweenResourceAnimation> {

}
