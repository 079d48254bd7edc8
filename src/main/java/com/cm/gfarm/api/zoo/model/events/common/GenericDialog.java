/*
 * Holds a queue of dialog bubbles, shown one at a time, plus observable holders for the current
 * bubble and speakers. activate collects every GenericDialogInfo whose id starts with a prefix,
 * looks up the actor infos through the bound model's zooApi and shows the first bubble straight
 * away. Each showNextBubble call takes the oldest queued bubble and publishes its type and text.
 * Once the queue is empty, the next call hands control to the subclass through passivate.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialogBubbleType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.common.api.info.model.InfoSet;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public abstract class GenericDialog extends BindableImpl<ZooAdapter> {

	public ObjInfo leftActorInfo;
	public String leftActorPredefinedAnimationId;
	public ObjInfo rightActorInfo;
	public String rightActorPredefinedAnimationId;
	/**
	 * Pending bubbles in display order, consumed from index 0; activate appends to it and clear
	 * empties it.
	 */
	public final Array<GenericDialogInfo> bubbles = LangHelper.<GenericDialogInfo> array();
	public Holder<ObjInfo> leftActor = Holder.Impl.create();
	public Holder<ObjInfo> rightActor = Holder.Impl.create();
	public Holder<GenericDialogBubbleType> bubbleType = Holder.Impl.create();
	public Holder<String> bubbleText = Holder.Impl.create();

	/**
	 * @return true if there is next bubble, false if there is no more bubbles
	 */
	public boolean showNextBubble() {
		boolean result = false;
		if (bubbles.size > 0) {
			// Removing index 0 shifts the rest down, so bubbles appear in the order activate added
			// them.
			GenericDialogInfo dialogInfo = bubbles.removeIndex(0);
			assert dialogInfo != null;
			bubbleType.set(dialogInfo.bubbleType);
			bubbleText.set(dialogInfo.getBubbleText());
			// Only the speaking side is updated; the other holder keeps whatever actor it had, and
			// any type other than left is treated as right.
			if (bubbleType.get() == GenericDialogBubbleType.left) {
				leftActor.set(leftActorInfo);
			} else {
				rightActor.set(rightActorInfo);
			}
			result = true;
		} else {
			// An empty queue returns false after passivate, so the caller can tell that the dialog
			// has ended.
			passivate();
		}
		return result;
	}

	public abstract void passivate();

	public boolean activate(InfoSet<GenericDialogInfo> dialogInfoSet, String prefix, String leftActor, String rightActor, String leftActorPredefinedAnimationId, String rightActorPredefinedAnimationId) {
		boolean result = false;
		if (dialogInfoSet != null) {
			// Matches are appended after any bubbles still queued; with prefix "intro", ids
			// "intro1" and "intro2" both match.
			for (GenericDialogInfo eventDialogInfo : dialogInfoSet) {
				if (eventDialogInfo.id.startsWith(prefix)) {
					bubbles.add(eventDialogInfo);
				}
			}

			// When nothing matches, the method returns false and leaves the actors and holders
			// untouched.
			if (bubbles.size != 0) {
				// A null or empty actor name keeps the previous info and animation id for that
				// side.
				if (!StringHelper.isEmpty(leftActor)) {
					leftActorInfo = model.zooApi.getObjInfo(leftActor);
					this.leftActorPredefinedAnimationId = leftActorPredefinedAnimationId;
				}
				if (!StringHelper.isEmpty(rightActor)) {
					rightActorInfo = model.zooApi.getObjInfo(rightActor);
					this.rightActorPredefinedAnimationId = rightActorPredefinedAnimationId;
				}

				// Shows the first bubble at once, so isActive is already true when this method
				// returns true.
				showNextBubble();
				result = true;
			}
		}
		return result;
	}

	public void clear() {
		leftActorInfo = null;
		leftActorPredefinedAnimationId = null;
		leftActor.setNull();

		rightActorInfo = null;
		rightActorPredefinedAnimationId = null;
		rightActor.setNull();

		bubbleType.setNull();
		bubbleText.setNull();

		bubbles.clear();
	}

	/**
	 * @return true if something (bubble text) is showing in now
	 */
	public boolean isActive() {
		return bubbleText.isNotNull();
	}
}
