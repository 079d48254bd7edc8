/*
 * One queued dialog: its ordered bubbles, the background and next-button flags that GenericDialog
 * reads, an optional look handler, and an owner object.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.LangHelper;

public class GenericDialogData extends AbstractIdEntity {

	public final Array<GenericDialogInfo> bubbles = LangHelper.array();

	public boolean disableBg;

	public boolean nextDisabled;
	
	public Runnable lookActionHandler;

	public transient Object userObject;

	public GenericDialogInfo findFirst(GenericDialogBubbleType type) {
		for (GenericDialogInfo bubble : bubbles) {
			if (bubble.bubbleType == type) {
				return bubble;
			}
		}
		return null;
	}

	/**
	 * The index is zero-based; an out-of-range index fails inside Array.get.
	 */
	public void overrideBubble(int index, String actor) {
		GenericDialogInfo bubble = bubbles.get(index);
		bubble.actor = actor;
	}
}
