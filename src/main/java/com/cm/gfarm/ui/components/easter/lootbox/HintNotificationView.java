/*
 * Fading resource indicator view used for the hint resource animation.
 */
package com.cm.gfarm.ui.components.easter.lootbox;

import com.cm.gfarm.ui.components.hud.center.FadingResourceIndicator;

import lorvario.common.api.layout.Layout;

@Layout
public class HintNotificationView extends FadingResourceIndicator<HintResourceAnimation> {
}
