package com.badlogic.gdx.scenes.scene2d.actions;

/**
 * Actions plus the in-house actions of this package.
 */
public class Act extends Actions {

	/**
	 * Types the target LabelEx's text in over the duration.
	 */
	public static LabelTypeAction labelType(float duration) {
		LabelTypeAction action = action(LabelTypeAction.class);
		action.setDuration(duration);
		return action;
	}
}
