/*
 * Runs as a memory cleanup hook: each cleanMemory call asks the injected PoolApi for its pools and
 * clears every one in turn.
 */
package lorvario.common.api.pool;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.system.AbstractMemoryCleanup;

/**
 * Drops the free objects of every pool.
 */
public class PoolMemoryCleaner extends AbstractMemoryCleanup {

	/**
	 * Must be injected before cleanMemory runs, since the loop reads it with no null check.
	 */
	@Autowired
	public PoolApi poolApi;

	@Override
	public void cleanMemory() {
		for (Pool<?> pool : poolApi.pools()) {
			pool.clear();
		}
	}
}
