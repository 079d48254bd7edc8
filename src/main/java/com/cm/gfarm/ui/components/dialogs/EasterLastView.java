/*
 * Confirmation for ending the Easter event. Yes confirms on the model, closes this view, hides
 * every dialog and hides the Easter HUD button. No only closes this view.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class EasterLastView extends ClosableView<Easter> {

    @Click
    @GdxButton
    public Button buttonYes;

    @Click
    @GdxButton(dialogDefault = true)
    public Button buttonNo;

    public void buttonYesClick() {
        // The confirmation is sent first, before any closing.
        model.onEventFinishConfirm();
        closeButtonClick();
        // Passing null excludes nothing, so every open dialog is hidden.
        dialogs.hideAllDialogsExcept(null);
        PlayerZooView.CURRENT_INSTANCE.updateEasterHudButton(false);
    }

    public void buttonNoClick() {
        closeButtonClick();
    }
}
