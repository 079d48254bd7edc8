/*
 * Sanctuary dialog content for the witch event itself: the speed-up label re-reads
 * speedupTasksPrice every second, and the speed-up button asks the event's underlying model to
 * speed up its tasks before closing the dialog. The ask button only prints a marker through out.
 */
package com.cm.gfarm.ui.components.events.witch.sanctuary;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class WitchSanctuaryIdleView extends WitchSanctuaryBaseView<WitchEvent> {

    @GdxButton
    @Click
    public Button speedUpBtn;
    
    @Bind(value = "speedupTasksPrice", updateInterval = 1)
    @GdxLabel
    public Label speedUpTitle;

    // ------------------------------------------------------------------------------

    public void askButtonClick() {
        out("X");
    }

    
    public void speedUpBtnClick() {
        model.getModel().speedupTasks();
        hideParentDialog();
    }
}
