package com.badlogic.gdx.scenes.scene2d.ui;

/**
 * Button that a click turns on and off; its style's checked drawable shows the on state.
 */
public class ToggleButton extends ButtonEx {

	public static class ToggleButtonStyle extends ButtonExStyle {
	}
}
