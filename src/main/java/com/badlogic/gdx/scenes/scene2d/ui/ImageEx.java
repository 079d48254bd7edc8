package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import lorvario.common.gdx.util.GdxHelper;

/**
 * Image drawn with its own shader when one is set.
 */
public class ImageEx extends Image {

	public ShaderProgram shader;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		GdxHelper.beforeDraw(batch, parentAlpha, shader);
		super.draw(batch, parentAlpha);
		GdxHelper.afterDraw(batch, parentAlpha, shader);
	}
}
