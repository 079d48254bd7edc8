/*
 * Warning for the animation mode. Cancel, the dialog default, just closes. Continue flips the
 * species high-animation preference, saves preferences asynchronously and closes.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.system.SystemApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;

@Layout
public class LowGraphicsWarningPopup extends ClosableView<Player> {
	
	@GdxButton(dialogDefault = true)
	@Click
	public ButtonEx cancelButton;
	
	@GdxButton
	@Click
	public ButtonEx continueButton;

	@Autowired
	public SystemApi systemApi;

	public void cancelButtonClick() {
		closeButtonClick();
	}
	
	public void continueButtonClick() {
		model.prefs.speciesHighAnimationMode.toggle();
		model.prefs.saveAsync();
		closeButtonClick();
	}
	
}
