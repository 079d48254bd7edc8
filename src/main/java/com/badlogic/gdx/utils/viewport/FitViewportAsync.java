package com.badlogic.gdx.utils.viewport;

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
		GdxHelper.postOrRun(new Runnable() {
			@Override
			public void run() {
				FitViewportAsync.super.apply(centerCamera);
			}
		});
	}
}
