package lorvario.util.lang.array;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;

/**
 * Array with the pool its elements come from; the context sets the pool.
 */
public class PooledArray<T> extends Array<T> {

	public Pool<T> pool;
}
