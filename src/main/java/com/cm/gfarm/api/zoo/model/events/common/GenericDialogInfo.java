/*
 * One dialog entry, keyed by its id, that carries the side its bubble appears on and looks up its
 * bubble text.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialogBubbleType;

import lorvario.util.lang.AbstractIdEntity;

public class GenericDialogInfo extends AbstractIdEntity {

	public static final String KEY_BUBBLE_TEXT = "text";

	/**
	 * GenericDialog uses this to pick the speaking participant and validates that it is not null.
	 */
	public GenericDialogBubbleType bubbleType;

	/**
	 * returns id-aware message with key text
	 */
	public String getBubbleText() {
		return getIdAwareMessage(KEY_BUBBLE_TEXT);
	}

}
