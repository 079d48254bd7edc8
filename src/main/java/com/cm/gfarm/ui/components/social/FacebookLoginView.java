/*
 * Dialog content with close and connect buttons over a Player model. Connect calls
 * onFacebookLoginViewConnect. Close hides the dialog only when onFacebookLoginViewClose returns 0,
 * and leaves it open for any other result.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class FacebookLoginView extends ModelAwareGdxView<Player>{

    @GdxButton(dialogDefault = true)
    @Click
    public Button closeButton;

    @GdxButton
    @Click
    public Button connectButton;

    public void closeButtonClick() {
        if (model.onFacebookLoginViewClose() == 0) {
            hideParentDialog();
        }
    }
    
    public void connectButtonClick() {
        model.onFacebookLoginViewConnect();
    }
}
