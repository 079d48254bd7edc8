/*
 * Final dialog content for the Island1 event with two buttons. Each button reports its choice to
 * the model and then hides the parent dialog. The parent dialog is kept from closing by the back
 * key or by a click outside.
 */
package com.cm.gfarm.ui.components.xmas;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.island1.Island1Event;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;

@Layout
public class XmasFinalView extends ClosableView<Island1Event> {

	@Click
	@GdxButton
	public ButtonEx exitButton;

	@Click
	@GdxButton
	public ButtonEx okButton;

	
	/**
	 * The model is told before the dialog hides, so onFinalOk runs while the view is still bound.
	 */
	public void okButtonClick() {
		model.onFinalOk();
		hideParentDialog();
	}

	public void exitButtonClick() {
		model.onFinalExit();
		hideParentDialog();
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<Island1Event, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// These flags are set again on every state change after the superclass handles it, so only
		// the two buttons can close the dialog.
		dialog.hideOnBack = false;
		dialog.hideOnClickOutside = false;
	}
	
	
}
