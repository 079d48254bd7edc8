/*
 * Storage-space error dialog; its only button, also the default, hides the dialog and calls exit
 * on the expansion manager.
 */
package com.cm.gfarm.ui.components.loading;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout 
public class NotEnoughSpaceView extends ExpansionManagerBaseView {

	@Click(dialogHide = true)
	@GdxButton(dialogDefault = true)
	public ButtonEx exitButton;

	
	public void exitButtonClick () {
		model.exit();
	}
	
}
