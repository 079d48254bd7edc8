package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Arguments of one ButtonEx draw, handed to ButtonEx.renderer.
 */
public class ButtonExRenderContext {

	public ButtonEx button;

	public Batch batch;

	public float parentAlpha;

	/**
	 * The disabled shader when it applies, else null.
	 */
	public ShaderProgram shader;
}
