/*
 * Popup after a graphics change. "Settings" closes and switches the zoo into admin mode;
 * "continue" only closes. Both log the click through out.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;

@Layout
public class HighGraphicsChangedPopup extends ClosableView<Player> {
	
	@GdxButton
	@Click
	public ButtonEx settingsButton;
	
	@GdxButton
	@Click
	public ButtonEx continueButton;
	
	@GdxLabel
	public Label text;
	
	public void settingsButtonClick() {
		closeButtonClick();
		// The popup closes first, then the mode switch runs.
		controller.setZooMode(ZooMode.admin);
		out("clicked HighGraphicsChangedPopup.settingsButtonClick");
	}
	
	public void continueButtonClick() {
		closeButtonClick();
		out("clicked HighGraphicsChangedPopup.continueButtonClick");
	}

}
