/*
 * Update prompt for the player whose only button, also the dialog default, asks the player model
 * to open the app page; there is no continue option.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class UpdateAvailableHardDialog extends ModelAwareGdxView<Player> {

	@GdxButton(dialogDefault = true)
	@Click
	public Button updateButton;

	public void updateButtonClick() {
		model.openAppPage();
	}

}
