/*
 * Wraps another ApplicationListener and passes every call straight through, except resize.
 */
package com.telrilin.zc;

import com.badlogic.gdx.ApplicationListener;

/**
 * Hands the game only the landscape sizes of the surface.
 */
public class ApplicationListenerLandscape implements ApplicationListener {

	final ApplicationListener listener;

	public ApplicationListenerLandscape(ApplicationListener listener) {
		this.listener = listener;
	}

	@Override
	public void create() {
		listener.create();
	}

	@Override
	public void resize(int width, int height) {
		// A portrait size such as 720x1280 is dropped, so the game keeps its last landscape size;
		// a square size passes.
		if (width >= height) {
			listener.resize(width, height);
		}
	}

	@Override
	public void render() {
		listener.render();
	}

	@Override
	public void pause() {
		listener.pause();
	}

	@Override
	public void resume() {
		listener.resume();
	}

	@Override
	public void dispose() {
		listener.dispose();
	}
}
