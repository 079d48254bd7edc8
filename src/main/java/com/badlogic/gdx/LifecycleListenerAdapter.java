package com.badlogic.gdx;

/**
 * LifecycleListener doing nothing; subclasses override the events they need.
 */
public class LifecycleListenerAdapter implements LifecycleListener {

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
