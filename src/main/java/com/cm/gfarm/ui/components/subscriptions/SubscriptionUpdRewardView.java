/*
 * Dialog content that shows the days left and the rewards left from the Subscriptions model. The
 * close button and the OK button both run okButtonClick. That method claims the reward, hides the
 * enclosing dialog, then shows the zoo's subscriptions2 view. The class also holds OVERRIDE_ICONS,
 * which SubscriptionResourceView reads when choosing a resource icon.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.ui.components.common.ClosableView;

import java.util.EnumMap;
import java.util.Map;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SubscriptionUpdRewardView extends ClosableView<Subscriptions> {

	/**
	 * Drawable names that replace the standard icon of a resource in subscription rewards.
	 */
	public static final Map<ResourceType, String> OVERRIDE_ICONS = new EnumMap<ResourceType, String>(ResourceType.class);

	@GdxLabel
	@Bind("daysLeft")
	public Label daysText;
	

	@Autowired
	@Bind("rewardsLeft")
	public RegistryScrollAdapter<AbstractReward, SubscriptionResourceView> reward;

	@GdxButton(dialogDefault = true)
	@Click
	public Button okButton;

	@Override
	public void init() {
		super.init();

		// Lays out the remaining rewards side by side.
		reward.setHBox();
	}

	@Override
	public void closeButtonClick() {
		// Closing goes through the OK path, so dismissing the dialog also claims the reward and
		// opens the next view.
		okButtonClick();
	}

	public void okButtonClick() {
		// The reward is claimed before the dialog hides, and subscriptions2 is shown only after
		// the hide.
		model.claimUpdReward();
		hideParentDialog();
		model.zoo.subscriptions2.show();
	}

}
