/*
 * Footer that shows either the best possible subscription reward in a horizontal row, or a
 * no-connection message. The choice is made in onBind from the model's timeSynchronizedFlag. This
 * view registers no update for that flag, so a change in it takes effect on the next bind.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SubscriptionFooterView extends ModelAwareGdxView<Subscriptions> {

	@GdxLabel
	public Label title;
	@GdxLabel
	public Label text;
	@GdxLabel
	public Label noConnectionText;
	
	@Autowired
	@Bind("bestReward")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> maxPossibleReward;


	@Override
	public void init() {
		super.init();

		// Lays out the best-reward views side by side.
		maxPossibleReward.setHBox();
	}

	@Override
	public void onBind(Subscriptions model) {
		super.onBind(model);
		
		// When synced, the reward row, title and text are shown and noConnectionText is hidden;
		// when not synced, only noConnectionText is shown.
		boolean synced = model.timeSynchronizedFlag.getBoolean();
		maxPossibleReward.scroll.setVisible(synced);
		title.setVisible(synced);
		text.setVisible(synced);
		noConnectionText.setVisible(!synced);
	}
}
