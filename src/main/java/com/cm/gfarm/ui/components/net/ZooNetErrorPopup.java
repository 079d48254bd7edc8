/*
 * Network error popup over the Player model that offers a retry through connect or a switch to
 * offline play through playOffline.
 */
package com.cm.gfarm.ui.components.net;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class ZooNetErrorPopup extends ModelAwareGdxView<Player> {

	/**
	 * Retrying the connection is the dialog default.
	 */
	@Click
	@GdxButton(dialogDefault = true)
	public Button connectButton;
	
	@Click
	@GdxButton
	public Button offlineButton;
	
	public void connectButtonClick(){
		model.connect();
	}
	
	public void offlineButtonClick(){
		model.playOffline();
	}

}
