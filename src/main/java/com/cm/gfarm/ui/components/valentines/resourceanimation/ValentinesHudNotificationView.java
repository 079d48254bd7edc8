/*
 * Fading resource indicator driven by ValentineResourceAnimation, which supplies its flying
 * notifications.
 */
package com.cm.gfarm.ui.components.valentines.resourceanimation;

import com.cm.gfarm.ui.components.hud.center.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class ValentinesHudNotificationView extends FadingResourceIndicator<ValentineResourceAnimation> {

}
