/*
 * Final dialog of the island event, offering two choices that are each passed to the event
 * (onFinalOk or onFinalExit) before the dialog is hidden.
 */
package com.cm.gfarm.ui.components.events.xmas;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class XmasFinalView extends ClosableView<Island1Event> {

    @GdxButton
    @Click
    public ButtonEx exitButton;

    @GdxButton
    @Click
    public ButtonEx okButton;
    
    // ------------------------------------------------------------------------------

    public void okButtonClick() {
        model.onFinalOk();
        hideParentDialog();
    }

    public void exitButtonClick() {
        model.onFinalExit();
        hideParentDialog();
    }
    
    @Override
    public void onParentDialogStateChange(DialogView<Island1Event, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        // These flags are reapplied on every state change of the parent dialog, so the back key
        // and taps outside never dismiss it, and the player has to answer through the dialog's
        // buttons.
        dialogView.hideOnBack = false;
        dialogView.hideOnClickOutside = false;
    }


    
}
