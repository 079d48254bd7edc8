package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout 
public class PermissionRequiredRetryView extends ExpansionManagerBaseView {

	/**
	 * Both buttons hide the dialog. Retry is the default action.
	 */
	@Click(dialogHide = true)
	@GdxButton
	public ButtonEx exitButton;

	@Click(dialogHide = true)
	@GdxButton(dialogDefault = true)
	public ButtonEx repeatButton;
	
	
	
	public void exitButtonClick () {
		model.exit();
	}

	
	public void repeatButtonClick () {
		model.retry();
	}
	
}
