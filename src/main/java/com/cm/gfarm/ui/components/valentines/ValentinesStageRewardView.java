/*
 * Reward dialog for the current stage: it binds the shared reward view to the stage reward and
 * fills the reward title and message from the stage texts. Claiming calls claimStageReward and
 * closes the dialog. Once the dialog is hidden while this view is still bound, the event is asked
 * to schedule a check of the next stage.
 */
package com.cm.gfarm.ui.components.valentines;

import com.cm.gfarm.api.zoo.model.valentine.Valentine;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineStageInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class ValentinesStageRewardView extends ValentinesRewardBaseView {

    @Override
    protected void onBind(Valentine model) {
        super.onBind(model);

        ValentineStageInfo stageInfo = model.stage.stageInfo;
        reward.bind(model.stage.reward);

        rewardTitle.setText(stageInfo.getRewardTitle());
        message.setText(stageInfo.getRewardText());
    }

    @Override
    protected void onUnbind(Valentine model) {
        reward.unbind();
        super.onUnbind(model);
    }

    public void claimButtonClick() {
        model.claimStageReward();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Valentine, ?> dialogView, DialogState state) {
        // The isBound check keeps a hide after unbind from touching a null model.
        if (state == DialogState.HIDDEN && isBound()) {
            model.scheduleCheckSubsequentStageFulfill();
        }
    }

}
