/*
 * Base for pooled, non-singleton data entities: disposing one hands it back to the injected pool,
 * and the static helpers dispose whole arrays, registries or single references.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.registry.Registry;

@Bean(singleton = false)
public abstract class PooledData extends AbstractEntity implements Disposable, Poolable {

	@Autowired
	public transient PoolApi poolApi;

	@Override
	public void reset() {
	}

	@Override
	public void dispose() {
		// When no pool was injected, dispose does nothing.
		if (poolApi != null) {
			poolApi.put(this);
		}
	}


	// Helpers


	public static void dispose(Array<? extends PooledData> array) {
		for (PooledData pooledData : array) {
			pooledData.dispose();
		}
		// The array is cleared after disposal so it no longer holds instances that were handed
		// back to the pool.
		array.clear();
	}

	public static void dispose(Registry<? extends PooledData> registry) {
		for (PooledData pooledData : registry) {
			pooledData.dispose();
		}
		registry.clear();
	}

	public static <T extends PooledData> T dispose(T pooledData) {
		if (pooledData != null) {
			pooledData.dispose();
		}
		// Always returns null, so callers can write field = PooledData.dispose(field) to release
		// the object and clear the reference in one step.
		return null;
	}

}
