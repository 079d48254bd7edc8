package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ButtonExStyle extends Button.ButtonStyle {

	/**
	 * Scale of the pressed button's children; 0 keeps them unscaled.
	 */
	public float pressedScale;

	/**
	 * A pressed button moves above its siblings.
	 */
	public boolean pressedToFront;

	/**
	 * Multiplies the alpha of a disabled button.
	 */
	public float disabledAlpha = 1;

	/**
	 * Draws with the plain Button draw, without the pressed offset and scale.
	 */
	public boolean disableOffsetAction;

	public ShaderProgram shaderDisabled;
}
