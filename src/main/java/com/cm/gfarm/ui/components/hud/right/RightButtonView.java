package com.cm.gfarm.ui.components.hud.right;

import lorvario.common.api.layout.Layout;

/**
 * Default view for button types without a dedicated view; all behavior is inherited.
 */
@Layout
public class RightButtonView extends HudButtonAbstractView {

}
