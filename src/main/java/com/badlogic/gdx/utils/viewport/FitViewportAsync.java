package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.Gdx;

import lorvario.common.gdx.util.GdxHelper;

/**
 * FitViewport for async texture loading: applied from another thread, it is applied on the GL
 * thread instead.
 */
public class FitViewportAsync extends FitViewport {

	public FitViewportAsync(float worldWidth, float worldHeight) {
		super(worldWidth, worldHeight);
	}

	@Override
	public void apply(final boolean centerCamera) {
		if (GdxHelper.isGdxThread()) {
			super.apply(centerCamera);
		} else {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					FitViewportAsync.super.apply(centerCamera);
				}
			});
		}
	}
}
