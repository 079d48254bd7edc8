/*
 * A fading resource indicator typed to festive event resource animations, with no members of its
 * own.
 */
package com.cm.gfarm.ui.components.events.festive.resourceanimation;

import com.cm.gfarm.ui.components.hud.center.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class FestiveEventHudNotificationView extends FadingResourceIndicator<FestiveEventResourceAnimation> {

}
