/*
 * Congratulates the player on the festive pass and lists stage pass rewards from
 * stagesPassCongrats, and OK consumes the pass rewards and closes. At bind time a lock Spine
 * effect plays, shown only on the first stage. The titles and info texts switch between progress
 * and no-progress variants based on the current stage index.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStage;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FestiveEventPassCongratsView extends ClosableView<FestiveEvent> {

    @GdxLabel
    public Label infoText;

    @GdxLabel
    public Label infoTextNoProgress;

    @Autowired
    public SpineActor lockSpineEff;

    @GdxButton
    @Click
    public Button okButton;

    @Autowired
    @Bind("stagesPassCongrats")
    public RegistryScrollAdapter<FestiveEventStage, FestiveEventCongratsRewardView> reward;

    @GdxLabel
    public Label title;

    @GdxLabel
    public Label titleNoProgress;

    public void okButtonClick() {
        model.consumePassRewards();
        hideParentDialog();
    }

    @Override
    protected void onBind(FestiveEvent event) {
        super.onBind(event);

        lockSpineEff.setVisible(event.isFirstStage());

        SpineClipPlayer spinePlayer = lockSpineEff.renderer.player;
        // The STOP end-of-clip action makes the lock animation stop when it reaches its end
        // instead of continuing.
        spinePlayer.eofAction.set(AbstractClipPlayer.EofAction.STOP);
        lockSpineEff.play(0);

        // True only when a current stage exists with index 1. For example, stage index 1 shows
        // titleNoProgress and infoTextNoProgress, while index 3 shows title and infoText.
        boolean hasOnePurchasedStage = (!event.stage.isNull()) && event.stage.get().stageIndex == 1;
        title.setVisible(!hasOnePurchasedStage);
        titleNoProgress.setVisible(hasOnePurchasedStage);

        // With no current stage both info texts are hidden, while title stays visible.
        infoText.setVisible(!hasOnePurchasedStage && !event.stage.isNull());
        infoTextNoProgress.setVisible(hasOnePurchasedStage);
    }

}
