/*
 * Popup showing an obstacle's reward. OK routes through closeButtonClick, and that override calls
 * receiveReward before the inherited close, so both buttons grant the reward.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.obstacles.withreward.ObstaclesWithReward;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class PirateBottlePopup extends ClosableView<ObstaclesWithReward> {

	@Autowired
	@Bind("reward")
	public ResourceAdapter reward;
	
	@GdxButton(dialogDefault = true)
	@Click
	public ButtonEx okButton;

	
	@GdxLabel
	public Label text;
	
	public void okButtonClick() {
		closeButtonClick();
	}
	
	@Override
	public void closeButtonClick() {
		// The reward is received while the model is still bound, before the inherited close runs.
		model.receiveReward();
		super.closeButtonClick();
	}
	
}
