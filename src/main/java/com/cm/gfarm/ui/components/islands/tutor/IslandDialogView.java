/*
 * Shows a dialog between a left and a right participant, mirroring the right actor so the two face
 * each other. The look button is hidden. The next button asks the model for the next bubble and
 * closes the parent dialog once none is left.
 */
package com.cm.gfarm.ui.components.islands.tutor;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialog;
import com.cm.gfarm.ui.components.unlocks.UnlockView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * Dialog view with a left and a right participant.
 */
@Layout(type = UnlockView.class)
public class IslandDialogView extends ModelAwareGdxView<GenericDialog> {

    @Autowired
    @Bind("left")
    public IslandDialogParticipantView left;

    @Autowired
    @Bind("right")
    public IslandDialogParticipantView right;

    @Click
    @GdxButton(dialogDefault = true)
    public Button nextButton;

    @Click
    @GdxButton(dialogDefault = true)
    public Button lookButton;

    public void init() {
        super.init();
        right.actor.hflip = true;
        lookButton.setVisible(false);
    }

    public void nextButtonClick() {
        // showNextBubble returning false means the dialog is finished.
        if (!model.showNextBubble()) {
            hideParentDialog();
        }
    }

}
