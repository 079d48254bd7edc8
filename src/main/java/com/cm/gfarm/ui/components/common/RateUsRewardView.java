/*
 * Dialog content for one rate-us option. The option's isRate flag shows either the rate group or
 * the rate-later group, and currentReward fills the reward label. The ok and later buttons call
 * rate or later on the option and then close the enclosing dialog.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.rate.RateUsOption;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Bind;

@Layout
public class RateUsRewardView extends ClosableView<RateUsOption> {

	@Bind(value="isRate", bindVisible = true)
	public final Group rateGroup = new Group();

	@Bind(value="isRate", bindVisible = true, inverse = true)
	public final Group rateLaterGroup = new Group();

	@Click
	@GdxButton
	public Button laterButton;

	@Click
	@GdxButton
	public Button okButton;
	
	@Bind("currentReward")
	public Label rewardCount;

	public void okButtonClick() {
		model.rate();
		hideParentDialog();
	}
	
	public void laterButtonClick() {
		model.later();
		hideParentDialog();
	}

}
