package com.cm.gfarm.ui.components.hud.left;

import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

/**
 * Notification row that also shows the model's text in a label.
 */
@Layout
public class HudNotificationWithTextView extends HudNotificationView {
    
    @GdxLabel
    @Bind("text")
    public LabelEx text; 

}
