/*
 * Dialog bound to a Resource whose purchase button, also the dialog's default button, only hides
 * the dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class EasterInsufficientResourceDialog extends ClosableView<Resource>{
    
    @Click
    @GdxButton(dialogDefault = true)
    public ButtonEx purchaseButton;
    
    public void purchaseButtonClick() {
        hideParentDialog();
    }

}
