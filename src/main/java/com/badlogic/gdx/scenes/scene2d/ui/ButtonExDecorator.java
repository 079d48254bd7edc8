/*
 * Defines a hook that draws a ButtonEx with a given batch, alpha and shader.
 */
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public interface ButtonExDecorator {

	
	void draw(ButtonEx button, Batch batch, float parentAlpha, ShaderProgram shader);
}
