/*
 * Offers to highlight festive items, either free by watching a video or by paying the event's
 * configured highlight price. Each button does its action and then closes the dialog.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class FestiveEventHighlihtView extends ClosableView<FestiveEvent> {

    @GdxButton
    @Click
    public Button freeButton;

    @GdxLabel
    public Label hintCounter;

    @GdxButton
    @Click
    public Button okButton;

    @GdxLabel
    public Label tokenCounter;

    @Override
    protected void onBind(FestiveEvent model) {
        super.onBind(model);
        // The hint count is always shown as 1, and tokenCounter shows the highlight price from the
        // event info.
        hintCounter.setText(1 + "");
        tokenCounter.setText(model.festiveEventInfo.highlightPrice.get());
        // Both disabled states are snapshots taken at bind time and are not refreshed while the
        // dialog stays open.
        freeButton.setDisabled(model.isFreeHighlightingDisabled());
        okButton.setDisabled(model.isHighlightingDisabled());
    }

    public void freeButtonClick() {
        model.highlightPlacement.showVideo();
        hideParentDialog();
    }

    public void okButtonClick() {
        model.purchaseHighlighting();
        hideParentDialog();
    }

}
