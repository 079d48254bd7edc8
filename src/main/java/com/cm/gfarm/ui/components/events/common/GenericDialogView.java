/*
 * Base two-speaker dialog: the left and right participant views bind to the model's sides, the
 * right actor is mirrored, and the next button steps through bubbles until the model reports none
 * left, then closes the dialog.
 */
package com.cm.gfarm.ui.components.events.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialog;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public abstract class GenericDialogView extends ClosableView<GenericDialog> {

	@Autowired
	@Bind("left")
	public DialogParticipantView left;

	@Autowired
	@Bind("right")
	public DialogParticipantView right;
	
	@Click
	@GdxButton(dialogDefault=true)
	public Button nextButton;

	@Override
	public void init() {
		super.init();
		// Bubble texts are initialised here, after super.init(), and each side gets its own align
		// value.
		left.bubbleText.initAfterLayoutCreate();
		left.bubbleText.align = 1;
		right.bubbleText.initAfterLayoutCreate();
		right.actor.hflip = true;
		right.bubbleText.align = 34;
	}
	
	public void nextButtonClick() {
		if (!model.showNextBubble()) {
			hideParentDialog();
		}
	}
	
}
