package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public enum ButtonState {
	up, down, disabled;

	static final ButtonState[] all = values();

	/**
	 * The state a button part stands for: its name is the state's name, alone or followed by
	 * ButtonEx.DELIMITER, e.g. "down" or "down_bg". Null for other names.
	 */
	public static ButtonState fromActorName(Actor actor) {
		String name = actor.getName();
		if (name != null) {
			for (ButtonState state : all) {
				int length = state.name().length();
				if (name.startsWith(state.name()) && (name.length() == length || name.charAt(length) == ButtonEx.DELIMITER)) {
					return state;
				}
			}
		}
		return null;
	}
}
