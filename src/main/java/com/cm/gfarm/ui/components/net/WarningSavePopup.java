/*
 * Popup over the Player model with two buttons that hand off to it: checkButton, the dialog
 * default, calls openAppPage and offlineButton calls playOffline.
 */
package com.cm.gfarm.ui.components.net;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class WarningSavePopup extends ModelAwareGdxView<Player>{
	
	@Click 
	@GdxButton(dialogDefault = true)
	public Button checkButton;
	
	@Click
	@GdxButton
	public Button offlineButton;

	public void checkButtonClick(){
		model.openAppPage();
	}
	
	public void offlineButtonClick(){
		model.playOffline();
	}
}
