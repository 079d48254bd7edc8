/*
 * Dialog offering magic dust for a video ad: shows the reward amount from Islands, and the watch
 * button starts the ad and closes the dialog.
 */
package com.cm.gfarm.ui.components.islands.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.Islands;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

/**
 * Offers magic dust for watching a video ad.
 */
@Layout
public class DustForAdView extends ClosableView<Islands> {

	@GdxLabel
	@Bind(transform = ".adRewardAmount")
	public Label amount;

	/**
	 * Enabled only while the placement reports a video ad as available.
	 */
	@Click
	@GdxButton
	@BindEnabled(@Bind("placement.videoAdEnabled"))
	public Button watchButton;

	/**
	 * Returns null while unbound; otherwise the amount as text, e.g. 25 becomes "25".
	 */
	public CharSequence getAdRewardAmount() {
		return model == null ? null : String.valueOf(model.getAdRewardAmount());
	}

	public void watchButtonClick() {
		// The dialog hides right after the video is requested.
		model.placement.showVideo();
		hideParentDialog();
	}
}
