/*
 * Confirmation popup for a Player. Both buttons hide the dialog, and continue is the default
 * button; its handler also calls toggleZoomScale on the player.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class ZoomScalePopup extends ClosableView<Player> {

	@GdxButton
	@Click(dialogHide = true)
	public Button backButton;

	@GdxButton(dialogDefault = true)
	@Click(dialogHide = true)
	public Button continueButton;

	/*- Controllers -----------------*/

	public void continueButtonClick() {
		model.toggleZoomScale();
	}

}
