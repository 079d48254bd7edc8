/*
 * Final screen of the festive event: it shows the event's reward, and pressing OK claims it and
 * closes the dialog.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;

import lorvario.common.api.layout.Layout;

@Layout
public class FestiveEventFinalSuccessView extends FestiveEventRewardBaseView {

	@Override
	protected void onBind(FestiveEvent model) {
		super.onBind(model);
		reward.bind(model.reward);
	}

	public void okButtonClick() {
		model.claimFinalReward();
		hideParentDialog();
	}
	
}
