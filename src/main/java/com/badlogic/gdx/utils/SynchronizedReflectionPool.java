package com.badlogic.gdx.utils;

import lorvario.util.reflect.ReflectHelper;

/**
 * SynchronizedPool that makes its objects with the type's no-arg constructor.
 */
public class SynchronizedReflectionPool<T> extends SynchronizedPool<T> {

	final Class<T> type;

	SynchronizedReflectionPool(Class<T> type) {
		this.type = type;
	}

	public static <T> SynchronizedReflectionPool<T> create(Class<T> type) {
		return new SynchronizedReflectionPool<T>(type);
	}

	@Override
	protected T newObject() {
		return ReflectHelper.newInstance(type);
	}
}
