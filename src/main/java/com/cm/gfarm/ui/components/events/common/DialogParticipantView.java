/*
 * Renders one speaker of a dialog: a character view and a speech bubble that follow the
 * participant's visible flag and text. Both listeners feed syncBubbleText, and a text change also
 * switches the character between speech and idle animations.
 */
package com.cm.gfarm.ui.components.events.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.events.common.dialog.DialogParticipant;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;

public class DialogParticipantView extends ModelAwareGdxView<DialogParticipant> {
	
	@Autowired
	public ObjView actor;
	
	@Autowired
	public BubbleText bubbleText;
	
	public Group rootGroup;
	
	@BindMethodHolder(@Bind("visible"))
	public void onVisibleChange() {
		boolean show = model.visible.getBoolean();
		syncBubbleText(show);
	}

	@BindMethodHolder(@Bind("text"))
	public void onTextChange() {
		String text = model.text.get();
		// A null text counts as silence: the bubble is unbound and the actor goes back to its idle
		// animation.
		boolean show = text != null;
		syncBubbleText(show);
		
		VisitorInfo visitorInfo = model.actor;
		if (visitorInfo != null) {
			actor.predefinedAnimation = show ? visitorInfo.speechAnimation : visitorInfo.idleAnimation;
			actor.bind(visitorInfo);
		}
	}

	protected void syncBubbleText(boolean show) {
		if (show) {
			bubbleText.animateFadeIn = true;
			// The bubble is rebound only when it is unbound or holds different text, so the same
			// text is never bound twice.
			if (!bubbleText.isBound() || !bubbleText.getModel().equals(model.text.get())) {
				bubbleText.bind(model.text.get());
			}
		} else {
			bubbleText.unbindSafe();
		}
		
	}
	
}
