package lorvario.util.lang;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Values by key, made by the factory on the first get.
 */
public class Cache<V, K> {

	public final ObjectMap<K, V> cache = new ObjectMap<K, V>();

	public Callable.CRP<V, K> factory;

	public Cache() {
	}

	public Cache(Callable.CRP<V, K> factory) {
		this.factory = factory;
	}

	public static <V, K> Cache<V, K> create(Callable.CRP<V, K> factory) {
		return new Cache<V, K>(factory);
	}

	/**
	 * @return the value, made and kept if missing and there is a factory
	 */
	public V get(K key) {
		V v = cache.get(key);
		if (v == null && factory != null) {
			v = factory.call(key);
			cache.put(key, v);
		}
		return v;
	}

	/**
	 * @return the value kept, null if there is none yet
	 */
	public V find(K key) {
		return cache.get(key);
	}

	public void put(K key, V value) {
		cache.put(key, value);
	}

	public void clear() {
		cache.clear();
	}
}
