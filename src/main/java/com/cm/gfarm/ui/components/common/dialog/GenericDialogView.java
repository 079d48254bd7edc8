/*
 * Shows a two-speaker dialog made of left and right participant views, with a look button and a
 * next button. After init, both participants share one runnable, so a finished typed line in
 * either label calls the model's endTyping. The model's typing flag hides the active button while
 * text is typed and sets how the dialog background takes touches. A next click first completes any
 * typing; otherwise it asks the model for the next bubble and hides the dialog when none remains.
 * Parent dialog state changes are passed to the model, and a passivated event hides the dialog.
 */
package com.cm.gfarm.ui.components.common.dialog;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogEvent;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogEx;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class GenericDialogView extends ModelAwareGdxView<GenericDialog> {

	@Autowired
	@Bind("left")
	public DialogParticipantView left;

	@Click
	@GdxButton(dialogDefault = true)
	@BindVisible(@Bind("lookEnabled"))
	public Button lookButton;

	@Click
	@GdxButton(dialogDefault = true)
	@BindVisible(@Bind("nextEnabled"))
	public Button nextButton;
	
	@Autowired
	@Bind("right")
	public DialogParticipantView right;

	final Runnable typeEndRunnable = new Runnable() {

		@Override
		public void run() {
			// Typing may end after the model is unbound.
			if (model != null) {
				model.endTyping();
			}
		}
	};
	
	@Override
	public void init() {
		super.init();

		// The left speaker's old actor slides left, and the right actor is mirrored.
		left.left = true;
		right.actor.hflip = true;
		
		left.typeEndRunnable = typeEndRunnable;
		right.typeEndRunnable = typeEndRunnable;
	}

	@BindMethodHolder(@Bind("typing"))
	public void onTypingChange() {
		boolean typing = model.typing.getBoolean();
		showButton(!typing);
		DialogEx dialog = findDialog();
		// With the background disabled, it only blocks touches while typing, and the dialog itself
		// passes touches to its children only.
		if (model.isDisableBg()) {
			dialog.bg.setTouchable(typing ? Touchable.enabled : Touchable.disabled);
			dialog.setTouchable(Touchable.childrenOnly);
		}
		else {
			dialog.bg.setTouchable(Touchable.enabled);
			dialog.setTouchable(Touchable.enabled);
		}
	}
	
	@BindMethodEvents(@Bind("events"))
	public void onEvent(PayloadEvent event) {
		GenericDialogEvent t = (GenericDialogEvent) event.getType();
		switch (t) {
		case passivated:
			hideParentDialog();
			break;
		}
	}

	Button getButton() {
		// Look wins when both buttons are enabled; the result is null when neither is.
		if (model.isLookEnabled()) {
			return lookButton;
		}
		if (model.isNextEnabled()) {
			return nextButton;
		}
		return null;
	}
	
	void showButton(boolean show) {
		Button button = getButton();
		if (button != null) {
			button.setVisible(show);
		}
	}

	public void nextButtonClick() {
		boolean typing = left.isTyping() || right.isTyping();
		// While either line is typing, a tap only completes the typing.
		if (typing ) {
			left.finishTyping();
			right.finishTyping();
			return;
		}
		
		// A false result means there is no further bubble.
		if (!model.showNextBubble()) {
			hideParentDialog();
		}
	}
	
	public void lookButtonClick() {
		model.onLookAction();
		hideParentDialog();
	}

	@Override
	public void onParentDialogStateChange(DialogView<GenericDialog, ?> sender, DialogState state) {
		super.onParentDialogStateChange(sender, state);
		if (model != null) {
			model.onViewStateChange(state);
		}
	}
	
	@Override
	public Action createDialogAction(DialogEx dialog, boolean show) {
		// Showing and hiding only wait out the fade time, with no animation of this view's own.
		return Actions.delay(dialog.fadeTime);
	}
}
