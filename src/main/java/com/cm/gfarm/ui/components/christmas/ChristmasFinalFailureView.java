/*
 * Final-reward dialog that binds the inherited reward view to model.reward, the event's overall
 * reward. Claiming calls claimFinalReward and then closes the dialog.
 */
package com.cm.gfarm.ui.components.christmas;

import com.cm.gfarm.api.zoo.model.xmas.Xmas;

import lorvario.common.api.layout.Layout;

@Layout
public class ChristmasFinalFailureView extends ChristmasRewardBaseView {

	@Override
	protected void onBind(Xmas model) {
		super.onBind(model);
		reward.bind(model.reward);
	}
	
	public void claimButtonClick() {
		model.claimFinalReward();
		hideParentDialog();
	}

}
