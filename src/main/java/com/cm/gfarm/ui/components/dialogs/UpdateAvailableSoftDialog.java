/*
 * Update prompt for the player with update and continue buttons, each calling its own soft-update
 * handler on the player model, continue being the default.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class UpdateAvailableSoftDialog extends ModelAwareGdxView<Player> {

	@GdxButton
	@Click
	public Button updateButton;

	@GdxButton(dialogDefault = true)
	@Click
	public Button continueButton;

	public void updateButtonClick() {
		// Unlike the other update dialogs, update here calls updateAvailableSoftUpdate rather than
		// openAppPage.
		model.updateAvailableSoftUpdate();
	}
	

	public void continueButtonClick() {
		model.updateAvailableSoftContinue();
	}

}
