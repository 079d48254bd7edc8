/*
 * Provides the final dialog body of a festive event. It shows the reward price, and on OK it tells
 * the model the final screen is exiting and then closes the dialog. It also stops the parent
 * dialog from closing on back or on an outside click, which leaves the OK button as the way to
 * close it.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventFinalView extends ModelAwareGdxView<FestiveEvent> {

    @Autowired
    @Bind("rewardPrice")
    public PriceAdapter reward;

    @GdxButton
    @Click
    public ButtonEx okButton;

    public void okButtonClick() {
        // The model hears about the exit before the dialog is hidden.
        model.onFinalExit();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<FestiveEvent, ?> dialog, DialogState oldState) {
        super.onParentDialogStateChange(dialog, oldState);
        // These flags are set again on every dialog state change, so they stay off whatever state
        // the dialog passes through.
        dialog.hideOnBack = false;
        dialog.hideOnClickOutside = false;
    }

}
