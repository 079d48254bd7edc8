/*
 * Adds a pass reward to a stage reward view. The pass reward binds to the current stage's
 * rewardPass, a lock image shows while passOff is set, and the pass button is enabled only when
 * passOn is set.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.BindVisible;

@Layout
public class FestiveEventPassStageRewardView extends FestiveEventStageRewardView {

    @Autowired
    @Bind("currentStage.rewardPass")
    public FestiveEventRewardView rewardPass;

    @BindVisible(@Bind("passOff"))
    public Image lockPass = new Image();

    @GdxButton
    @BindEnabled(@Bind("passOn"))
    public Button rewardPassButton;

    @Override
    public void init() {
        super.init();
        // The button is made untouchable, so its enabled state only changes how it looks and it
        // never reacts to taps.
        rewardPassButton.setTouchable(Touchable.disabled);
    }

}
