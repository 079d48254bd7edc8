/*
 * Slider whose two constructors pass their arguments unchanged to the matching Slider
 * constructors, and which overrides nothing.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

public class SliderEx extends Slider {

	public SliderEx(float min, float max, float stepSize, boolean vertical, Skin skin) {
		super(min, max, stepSize, vertical, skin);
	}

	public SliderEx(float min, float max, float stepSize, boolean vertical, Skin skin, String styleName) {
		super(min, max, stepSize, vertical, skin, styleName);
	}
}
