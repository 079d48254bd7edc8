/*
 * A fading resource indicator typed to the Christmas resource animation that adds no behaviour of
 * its own.
 */
package com.cm.gfarm.ui.components.christmas.resourceanimation;

import com.cm.gfarm.ui.components.hud.center.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class ChristmasHudNotificationView extends FadingResourceIndicator<XmasResourceAnimation>{
    
}
