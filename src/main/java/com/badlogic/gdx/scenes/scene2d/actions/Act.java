package com.badlogic.gdx.scenes.scene2d.actions;

import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Actions plus the in-house actions of this package.
 */
public class Act extends Actions {

	/**
	 * Calls the method once and finishes when it returns; a returned MBooleanHolder makes it wait
	 * until that holder is true.
	 */
	public static InvokeMethodAction invokeWait(Object target, String methodName, Object... args) {
		InvokeMethodAction action = action(InvokeMethodAction.class);
		action.setup(true, target, methodName, args);
		return action;
	}

	/**
	 * Calls the method once and finishes; caller only names the call site for a reader.
	 */
	public static InvokeMethodAction invoke(Object target, String methodName, String caller, Object... args) {
		InvokeMethodAction action = action(InvokeMethodAction.class);
		action.setup(false, target, methodName, args);
		return action;
	}

	public static SetHolderValueAction<?> setMBooleanHolder(MBooleanHolder holder, boolean value) {
		SetHolderValueAction<?> action = action(SetHolderValueAction.class);
		action.holder = holder;
		action.value = value;
		return action;
	}

	public static SyncListAction addToList(ActionsSyncList list) {
		return syncList(list, SyncListAction.ListAction.addToList);
	}

	public static SyncListAction removeFromList(ActionsSyncList list) {
		return syncList(list, SyncListAction.ListAction.removeFromList);
	}

	public static SyncListAction waitEmptyList(ActionsSyncList list) {
		return syncList(list, SyncListAction.ListAction.waitEmptyList);
	}

	static SyncListAction syncList(ActionsSyncList list, SyncListAction.ListAction mode) {
		SyncListAction action = action(SyncListAction.class);
		action.setSyncList(list);
		action.setMode(mode);
		return action;
	}

	/**
	 * Plays the clip and finishes when it has played to its end.
	 */
	public static SpinePlayAction play(SpineClipRenderer player, String clip) {
		SpinePlayAction action = action(SpinePlayAction.class);
		action.player = player;
		action.name = clip;
		action.waitFinished = true;
		return action;
	}

	/**
	 * Types the target LabelEx's text in over the duration.
	 */
	public static LabelTypeAction labelType(float duration) {
		LabelTypeAction action = action(LabelTypeAction.class);
		action.setDuration(duration);
		return action;
	}
}
