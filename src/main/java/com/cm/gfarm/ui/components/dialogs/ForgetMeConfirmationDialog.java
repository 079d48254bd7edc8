/*
 * Confirmation dialog over a Player: "yes" opens the zoo's HelpShift support and closes, "no" only
 * closes.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class ForgetMeConfirmationDialog extends ClosableView<Player> {

	@GdxButton
	@Click
	public Button yesButton;
	@GdxButton
	@Click
	public Button noButton;

	public void yesButtonClick() {
		// Support is opened before the dialog hides, while model is still available.
		model.zoo.openHelpShiftSupport();
		hideParentDialog();
	}

	public void noButtonClick() {
		hideParentDialog();
	}
	
}
