/*
 * Bound to Subscriptions2; when its status holder changes, onStatusChange rebinds the rewards list
 * and sets the trial button, while the claim button follows rewardClaimable and
 * rewardClaimInProgress. Clicks go to claimReward and onTrialButtonClick.
 */
package com.cm.gfarm.ui.components.subscriptions2;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.api.zoo.model.subscriptions2.SubscriptionsStatus;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;

/**
 * Rewards of the current status, the claim button while a reward is claimable and the trial
 * button while a trial is available.
 */
@Layout
public class Subscriptions2BottomView extends ModelAwareGdxView<Subscriptions2> {

	@Autowired
	public RegistryScrollAdapter<BaseReward, Subscriptions2ResourceView> rewards;

	/**
	 * Disabled while a claim is in progress, so a second claim can't start before the first ends.
	 */
	@Click
	@GdxButton
	@BindVisible(@Bind("rewardClaimable"))
	@BindEnabled(@Bind(value = "rewardClaimInProgress", inverse = true))
	public Button claimButton;

	@Click
	@GdxButton
	public Button trialButton;

	@BindMethodHolder(@Bind("status"))
	public void onStatusChange() {
		// Unbound first, so with no subscriptions the list stays empty instead of showing old
		// rewards.
		rewards.unbindSafe();
		if (model.subscriptions.size() > 0) {
			rewards.bind(model.getStatusRewards());
		}
		trialButton.setVisible(model.status.get() == SubscriptionsStatus.trialAvailable);
	}

	@Override
	protected void onUnbind(Subscriptions2 model) {
		// Rewards are bound by hand rather than by annotation, so they are unbound here before
		// super.
		rewards.unbindSafe();
		super.onUnbind(model);
	}

	public void claimButtonClick() {
		model.claimReward();
	}

	public void trialButtonClick() {
		model.onTrialButtonClick();
	}
}
