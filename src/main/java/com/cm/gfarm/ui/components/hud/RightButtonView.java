/*
 * HUD button view that uses the parent's behavior unchanged under its own layout.
 */
package com.cm.gfarm.ui.components.hud;

import lorvario.common.api.layout.Layout;

@Layout
public class RightButtonView extends HudButtonAbstractView {
}
