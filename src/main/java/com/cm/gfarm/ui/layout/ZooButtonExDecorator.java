/*
 * Draws a ButtonEx once, unless it receives the grayscale average shader. In that case it draws
 * twice: first only children named "bg" with darknessCoeff 6, then the other originally visible
 * children with "bg" hidden and darknessCoeff 3. Afterwards every child's visibility is restored.
 */
package com.cm.gfarm.ui.layout;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonExDecorator;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.render.model.shader.GrayscaleShaders;

public class ZooButtonExDecorator implements ButtonExDecorator {

	private boolean[] visibles;

	@Override
	public void draw(ButtonEx button, Batch batch, float parentAlpha, ShaderProgram shader) {
		boolean grayed = shader == GrayscaleShaders.getAverage();
		if(grayed) {
			Array<Actor> children = button.getChildren();
			// The saved-visibility array is reused across draws and grown only when the button has
			// more children.
			if (visibles == null || visibles.length < children.size) {
				visibles = new boolean[children.size];
			}
			for (int i = 0; i < children.size; i++) {
				Actor child = children.get(i);
				visibles[i] = child.isVisible();
				if (!"bg".equals(child.getName())) {
					child.setVisible(false);
				}
			}
			shader.setUniformf("darknessCoeff", 6f);
			button.drawMod(batch, parentAlpha);
			// Flushing makes the first pass render with coefficient 6 before the uniform changes.
			batch.flush();
			shader.setUniformf("darknessCoeff", 3f);
			for (int i = 0; i < children.size; i++) {
				Actor child = children.get(i);
				if (!"bg".equals(child.getName())) {
					child.setVisible(visibles[i]);
				} else {
					child.setVisible(false);
				}
			}
			button.drawMod(batch, parentAlpha);
			for (int i = 0; i < children.size; i++) {
				Actor child = children.get(i);
				child.setVisible(visibles[i]);
			}
		} else {
			button.drawMod(batch, parentAlpha);
		}
	}
}
