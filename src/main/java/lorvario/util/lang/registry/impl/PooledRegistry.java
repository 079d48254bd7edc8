package lorvario.util.lang.registry.impl;

import lorvario.common.api.pool.model.Pool;

/**
 * Takes new elements from the pool and puts removed ones back.
 */
public class PooledRegistry<T> extends RegistryImpl<T> {

	public Pool<T> pool;

	/**
	 * @return a pooled element, not yet added
	 */
	public T createElement() {
		return pool.get();
	}

	@Override
	public T remove(int index) {
		T element = super.remove(index);
		pool.put(element);
		return element;
	}

	/**
	 * remove already puts each element back into this registry's pool, so the given pool is not
	 * used: putting it there too would hand the element out twice.
	 */
	@Override
	public void removeAll(Pool<? super T> pool) {
		removeAll();
	}
}
