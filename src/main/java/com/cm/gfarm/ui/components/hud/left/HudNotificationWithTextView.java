package com.cm.gfarm.ui.components.hud.left;

import lorvario.common.api.layout.Layout;

/**
 * Notification row whose layout shows the model's text in a label beside its icon.
 */
@Layout
public class HudNotificationWithTextView extends HudNotificationView {

}
