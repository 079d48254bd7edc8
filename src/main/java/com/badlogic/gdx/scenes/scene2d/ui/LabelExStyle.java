package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Label style with a shadow and the outline colour of a distance field font.
 */
public class LabelExStyle extends Label.LabelStyle {

	/**
	 * The text is drawn once more in this colour under itself, offset by shadowX, shadowY; no
	 * shadow while null.
	 */
	public Color shadowColor;

	public float shadowX, shadowY;

	public Color outlineColor = new Color(Color.WHITE);

	public LabelExStyle() {
	}

	public LabelExStyle(Label.LabelStyle style) {
		applyFrom(style);
	}

	/**
	 * Copies the given style; colours are copied, so changing them later leaves the source as it
	 * was.
	 */
	public void applyFrom(Label.LabelStyle style) {
		font = style.font;
		fontColor = copy(style.fontColor);
		background = style.background;
		if (style instanceof LabelExStyle) {
			LabelExStyle ex = (LabelExStyle) style;
			shadowColor = copy(ex.shadowColor);
			shadowX = ex.shadowX;
			shadowY = ex.shadowY;
			outlineColor = copy(ex.outlineColor);
		}
	}

	static Color copy(Color color) {
		return color == null ? null : new Color(color);
	}
}
