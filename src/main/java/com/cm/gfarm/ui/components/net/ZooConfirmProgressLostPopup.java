/*
 * Confirmation popup over the Player. Yes calls confirmProgressLost and cancel calls
 * cancelProgressLost. Cancel is flagged as the dialog default button.
 */
package com.cm.gfarm.ui.components.net;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class ZooConfirmProgressLostPopup extends ModelAwareGdxView<Player> {

    @Click
    @GdxButton(dialogDefault = true)
    public Button cancelButton;

    @GdxButton
    @Click
    public Button yesButton;

    public void yesButtonClick() {
        model.confirmProgressLost();
    }

    public void cancelButtonClick() {
        model.cancelProgressLost();
    }
}
