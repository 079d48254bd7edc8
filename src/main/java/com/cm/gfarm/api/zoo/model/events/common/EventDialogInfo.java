/*
 * Dialog entry that records which side its bubble appears on, left or right, and gets the bubble
 * text through the inherited getIdAwareMessage using the "text" key.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import lorvario.util.lang.AbstractIdEntity;

public class EventDialogInfo extends AbstractIdEntity {


	public static final String KEY_BUBBLE_TEXT = "text";

	public EventDialogBubbleType bubbleType;
	
	public String getBubbleText() {
		return getIdAwareMessage(KEY_BUBBLE_TEXT);
	}

	public static enum EventDialogBubbleType {
		left,
		right; 
	}
}
