/*
 * Confirmation popup over the Player model: newGameButtonClick forwards to confirmResetConfrim and
 * cancelButtonClick to confirmResetCancel, so the Player carries out either choice.
 */
package com.cm.gfarm.ui.components.net;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class ZooConfirmResetPopup extends ModelAwareGdxView<Player> {

	/**
	 * The cancel button, not the new-game one, is the dialog default.
	 */
	@Click
	@GdxButton(dialogDefault = true)
	public Button cancelButton;
	
	@Click
	@GdxButton
	public Button newGameButton;
	
	public void newGameButtonClick(){
		model.confirmResetConfrim();
	}
	
	public void cancelButtonClick(){
		model.confirmResetCancel();
	}
	
}
