package com.badlogic.gdx.utils;

/**
 * Pool that several threads may use at once.
 */
public abstract class SynchronizedPool<T> extends Pool<T> {

	@Override
	public synchronized T obtain() {
		return super.obtain();
	}

	@Override
	public synchronized void free(T object) {
		super.free(object);
	}

	@Override
	public synchronized void freeAll(Array<T> objects) {
		super.freeAll(objects);
	}
}
