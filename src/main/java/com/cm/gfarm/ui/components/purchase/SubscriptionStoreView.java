/*
 * Shows a store panel for a Subscriptions2 model. It lists the rewards of the maximum subscription
 * and shows either the find-out button or the try-it button, depending on whether the trial was
 * used. The panel is only visible while the model's lock is not locked and no reward subscription
 * is set. Clicking the main button closes the enclosing dialog and then calls model.show().
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.BaseReward;
import com.cm.gfarm.api.zoo.model.subscriptions2.Subscriptions2;
import com.cm.gfarm.ui.components.subscriptions2.Subscriptions2ResourceView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class SubscriptionStoreView extends ModelAwareGdxView<Subscriptions2> {
	
	@Autowired
	@Bind("maxSubscription.rewards")
	public RegistryScrollAdapter<BaseReward, Subscriptions2ResourceView> reward;
	
	@GdxButton
	@Click
	public Button button;
	
	@GdxButton
	@BindVisible(@Bind("trialUsed"))
	public Button findOutButton;

	@GdxButton
	@BindVisible(@Bind(value = "trialUsed", inverse = true))
	public Button tryItButton;
	
	@Override
	protected void onBind(Subscriptions2 model) {
		super.onBind(model);
		// Visibility is computed from the lock and reward subscription when the model is bound,
		// not kept in sync by a binding like the buttons above.
		setVisible(!model.lock.isLocked() && model.rewardSubscription.isNull());
	}
	
	public void buttonClick() {
		// The enclosing dialog is closed first, then control passes to the model's own show().
		hideParentDialog();
		model.show();
	}
	
}
