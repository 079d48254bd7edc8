/*
 * Dialog content that shows the current stage's reward and its title, and on OK claims that reward
 * and closes. Once the dialog is hidden, a bound event is asked to schedule a check of the
 * following stage.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.stage.FestiveEventStageInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class FestiveEventStageRewardView extends FestiveEventRewardBaseView {

	@Override
	protected void onBind(FestiveEvent event) {
		super.onBind(event);
		
		FestiveEventStageInfo info = event.stage.get().stageInfo;
		
		reward.bind(event.stage.get().reward);
		text.setText(info.getRewardTitle());
	}
	
	public void okButtonClick() {
		model.claimStageReward();
		hideParentDialog();
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<FestiveEvent, ?> dialog, DialogState state) {
		if (state == DialogState.HIDDEN) {
			// The guard means nothing is scheduled when the view is already unbound by the time
			// the hide arrives.
			if (isBound()) {
				model.scheduleCheckSubsequentStageFulfill();
			}
		}
	}

}
