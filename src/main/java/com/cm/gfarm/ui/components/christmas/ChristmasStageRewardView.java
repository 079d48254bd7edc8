/*
 * Stage-reward dialog for the current stage. It binds the reward view to model.stage.reward and
 * takes its title and message from the stage info. Claiming calls claimStageReward and closes the
 * dialog. Only after the parent dialog reaches HIDDEN, while the view is still bound, does the
 * model schedule the check of the next stage's fulfilment.
 */
package com.cm.gfarm.ui.components.christmas;

import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class ChristmasStageRewardView extends ChristmasRewardBaseView {


	@Override
	protected void onBind(Xmas model) {
		super.onBind(model);
		XmasStageInfo stageInfo = model.stage.stageInfo;
		reward.bind(model.stage.reward);
		title.setText(stageInfo.getRewardTitle());
		message.setText(stageInfo.getRewardText());
	}

	public void claimButtonClick() {
		model.claimStageReward();
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<Xmas, ?> view, DialogState dialogState) {
		// Other dialog states are ignored, and so is an unbound view, which has no model to
		// schedule on.
		if (dialogState == DialogState.HIDDEN && isBound()) {
			model.scheduleCheckSubsequentStageFulfill();
		}
	}

}
