/*
 * Offers a trial of one subscription: its first reward row laid out horizontally, a prompt, and a
 * try button. The prompt takes the localized trial title for this subscription id and inserts it
 * into the "Subscription.trial.prompt" format. A click on the try button calls activateTrial on
 * the bound model.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SubscriptionTrialView extends ModelAwareGdxView<Subscription> {

	@GdxButton
	@Click
	public Button tryButton;

	@GdxLabel
	public Label promptText;

	@Autowired
	@Bind("rewardsRow1")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> reward;

	@Override
	public void init() {
		super.init();

		reward.setHBox();
	}

	@Override
	public void onBind(Subscription model) {
		super.onBind(model);
		// Looked up with the same key pattern as the card title, but using the "titleTrial" entry.
		final CharSequence titleTrialSb = localApi.getMessage("Subscription", model.subscriptionInfo.getId(),
				"titleTrial");
		promptText.setText(localApi.getMessageFormatted("Subscription.trial.prompt", null,
				titleTrialSb));
	}

	public void tryButtonClick() {
		// Calls the model directly, with no isBound check.
		model.activateTrial();
	}

}
