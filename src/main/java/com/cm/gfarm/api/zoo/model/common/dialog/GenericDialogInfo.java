/*
 * One bubble: its side, its speaker id and an optional scale. Its text comes from the id-aware
 * message lookup under KEY_BUBBLE_TEXT.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

import lorvario.util.lang.AbstractIdEntity;

public class GenericDialogInfo extends AbstractIdEntity {

	public GenericDialogBubbleType bubbleType;

	public String actor;

	public Float scale;

	public static final String KEY_BUBBLE_TEXT = "text";

	public String getBubbleText() {
		return getIdAwareMessageOrKey(KEY_BUBBLE_TEXT);
	}
}
