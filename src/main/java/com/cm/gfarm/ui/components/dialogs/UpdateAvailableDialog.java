/*
 * Update prompt for the player with an update button that asks the player model to open the app
 * page, and a continue button that calls updateAvailableContinue on the model.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

@Layout
public class UpdateAvailableDialog extends ModelAwareGdxView<Player> {

	@GdxButton
	@Click
	public Button updateButton;

	/**
	 * Marked as the dialog default, so continuing, not updating, is the default choice.
	 */
	@GdxButton(dialogDefault = true)
	@Click
	public Button continueButton;

	@Info
	public ZooInfo info;
	
	@Autowired
	public ZooControllerManager zooControllerManager;
	
	@Autowired
	public PlatformApi platformApi;

	public void updateButtonClick() {
		model.openAppPage();
	}
	

	public void continueButtonClick() {
		model.updateAvailableContinue();
	}

}
