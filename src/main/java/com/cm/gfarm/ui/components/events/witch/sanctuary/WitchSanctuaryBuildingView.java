/*
 * Shows the sanctuary while cats are being guided there: the speed-up price and the cat counter
 * are both bound to the task counter and recomputed through their transforms whenever it changes.
 * Clicking speed-up calls speedup on the task and then closes the dialog.
 */
package com.cm.gfarm.ui.components.events.witch.sanctuary;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.witch.tasks.s1.GuideCatsToSanctuary;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class WitchSanctuaryBuildingView extends WitchSanctuaryBaseView<GuideCatsToSanctuary> {

    @GdxButton
    @Click
    public Button speedUpBtn;

    @GdxLabel
    @Bind(value = "task.counter", transform = "speedupPrice")
    public Label speedUpTitle;

    @Bind(value = "task.counter", transform = "task.completionText")
    public Label catCounter;

    // ------------------------------------------------------------------------------

    public void speedUpBtnClick() {
        model.speedup();
        hideParentDialog();
    }
}
