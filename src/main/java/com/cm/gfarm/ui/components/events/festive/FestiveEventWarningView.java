/*
 * Warning dialog content with two choices: OK calls onFinalOk and exit calls onExitConfirmed on
 * the event, each then closing the dialog. On every parent dialog state change, hiding by back
 * action and by a click outside is turned off, so the dialog closes through these buttons.
 */
package com.cm.gfarm.ui.components.events.festive;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class FestiveEventWarningView extends ModelAwareGdxView<FestiveEvent> {

	@Click
	@GdxButton
	public ButtonEx okButton;
	
	@Click
	@GdxButton
	public ButtonEx exitButton;

	public void okButtonClick() {
		model.onFinalOk();
		hideParentDialog();
	}
	
	public void exitButtonClick() {
		model.onExitConfirmed();
		hideParentDialog();
	}
	
	@Override
	public void onParentDialogStateChange(DialogView<FestiveEvent, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// Set on each state change, after the superclass handles it.
		dialog.hideOnBack = false;
		dialog.hideOnClickOutside = false;
	}

}
