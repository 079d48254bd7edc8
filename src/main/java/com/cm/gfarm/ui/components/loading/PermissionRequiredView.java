package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout 
public class PermissionRequiredView extends ExpansionManagerBaseView {

	@Click(dialogHide = true)
	@GdxButton
	public ButtonEx exitButton;

	/**
	 * Both buttons hide the dialog. The settings button is the default and opens settings.
	 */
	@Click(dialogHide = true)
	@GdxButton(dialogDefault = true)
	public ButtonEx settingsButton;
	
	
	
	public void exitButtonClick () {
		model.exit();
	}

	
	public void settingsButtonClick () {
		model.openSettings();
	}
	
}
