/*
 * A festive-event counter button whose tick image is shown or hidden through a binding to the
 * model's tick value.
 */
package com.cm.gfarm.ui.components.hud.right;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.api.layout.Layout;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class RightCounterView extends HudButtonAbstractView {

    @BindVisible(
        @Bind("tick")
    )
    public Image tick = new Image();

}
