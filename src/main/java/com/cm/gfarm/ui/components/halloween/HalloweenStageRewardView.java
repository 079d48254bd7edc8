/*
 * Dialog content announcing a stage reward. It shows the stage's title, text and amount along with
 * the reward and pumpkin objects. The reward is claimed in onUnbind, so any way of closing the
 * dialog claims it. The claim button only hides the dialog. When the dialog reaches HIDDEN while
 * the view is still bound, the model schedules a check for the next stage being fulfilled.
 */
package com.cm.gfarm.ui.components.halloween;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.halloween.Halloween;
import com.cm.gfarm.api.zoo.model.halloween.HalloweenReward;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/***
 * Stage reward dialog
 */
@Layout
public class HalloweenStageRewardView extends ClosableView<Halloween> {

    @Bind(value = "stage.resourceAmount")
    public Label amount;

    @GdxLabel
    @Bind("stage.rewardTitle")
    public Label title;


    @GdxLabel
    @Bind("stage.rewardText")
    public Label message;

    @Autowired
    @Bind(value = "currentStageReward.objInfo")
    public ObjView objView;

    @Autowired
    @Bind("pumpkin.pumpkinInfo")
    public ObjView jack;

    @Click
    @GdxButton(dialogDefault = true)
    public Button claimButton;

    
    @Override
    protected void onUpdate(Halloween model) {
        super.onUpdate(model);
        if (model != null) {
            // The amount label is shown only for resource-type rewards, and it is rechecked on
            // every model update.
            HalloweenReward reward = model.getCurrentStageReward();
            boolean res = reward.isResourceType();
            amount.setVisible(res);
        }
    }

    @Override
    protected void onUnbind(Halloween model) {
        // Claiming here, before the base unbind clears the model, ties the claim to the dialog
        // closing rather than to the button.
        model.claimStageReward();
        super.onUnbind(model);
    }

    public void claimButtonClick() {
        // Hiding the dialog triggers the unbind, which performs the claim.
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Halloween, ?> dialogView, DialogState state) {
        // The isBound check skips the follow-up check once the model is gone, because model would
        // then not be usable.
        if (state == DialogState.HIDDEN && isBound()) {
            model.scheduleCheckSubsequentStageFulfill();
        }
    }
    
}
