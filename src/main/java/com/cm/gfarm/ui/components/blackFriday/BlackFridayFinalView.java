/*
 * Final dialog of the Black Friday event with ok and exit buttons, each reporting its choice to
 * the event model and closing the dialog.
 */
package com.cm.gfarm.ui.components.blackFriday;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFriday;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class BlackFridayFinalView extends ClosableView<BlackFriday> {

	@Click
	@GdxButton
	public ButtonEx exitButton;

	@Click
	@GdxButton
	public ButtonEx okButton;
	
	public void okButtonClick() {
		model.onFinalOk();
		hideParentDialog();
	}
	
	public void exitButtonClick() {
		model.onFinalExit();
		hideParentDialog();
	}
	

	@Override
	public void onParentDialogStateChange(DialogView<BlackFriday, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// Set on every state change after the superclass handling, so neither the back action nor
		// a click outside closes this dialog; only the two buttons do.
		dialog.hideOnBack = false;
		dialog.hideOnClickOutside = false;
	}
}
