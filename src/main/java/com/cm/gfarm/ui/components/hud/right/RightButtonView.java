package com.cm.gfarm.ui.components.hud.right;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

/**
 * Default view for button types without a dedicated view: the button says which event or offer it
 * opens, by its type.
 */
@Layout
public class RightButtonView extends HudButtonAbstractView {

    @GdxLabel
    @Bind(transform = ".typeText")
    public Label typeText;

    public CharSequence getTypeText() {
        return localApi.getMessage(getModel().getHudButtonType());
    }

}
