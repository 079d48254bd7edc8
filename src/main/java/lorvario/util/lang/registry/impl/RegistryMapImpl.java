/*
 * Extends the registry with a HashMap from each element's id to the element, kept current through
 * the added and removed hooks, so listeners can look elements up by key in afterAdd and
 * beforeRemove.
 */
package lorvario.util.lang.registry.impl;

import java.util.HashMap;
import java.util.Map;

import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;

/**
 * Registry keyed by the ids of its elements, which are {@link IdAware}.
 */
public class RegistryMapImpl<T, K> extends RegistryImpl<T> implements RegistryMap<T, K> {

	final Map<K, T> map = new HashMap<K, T>();

	/**
	 * Raw, so that callers may cast it to maps of type variables.
	 */
	@SuppressWarnings("rawtypes")
	public static RegistryMapImpl createMap() {
		return new RegistryMapImpl();
	}

	@SuppressWarnings("unchecked")
	K getKey(T element) {
		// Each element must implement IdAware, or the cast fails.
		return ((IdAware<K>) element).getId();
	}

	@Override
	protected void added(T element) {
		map.put(getKey(element), element);
	}

	@Override
	protected void removed(T element) {
		K key = getKey(element);
		// With two elements of one id, the newer overwrote the map entry in added; removing the
		// older then leaves the newer still found by key.
		if (map.get(key) == element) {
			map.remove(key);
		}
	}

	@Override
	public T findByKey(K key) {
		return map.get(key);
	}

	@Override
	public T getByKey(K key) {
		T element = map.get(key);
		if (element == null) {
			LangHelper.throwRuntime("Key not found: %s", key);
		}
		return element;
	}

	@Override
	public T get(K key) {
		return map.get(key);
	}

	@Override
	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	@Override
	public T removeKey(K key) {
		T element = getByKey(key);
		remove(element);
		return element;
	}

	@Override
	public T removeKeySafe(K key) {
		// Unlike removeKey, a missing key just returns null.
		T element = map.get(key);
		if (element != null) {
			remove(element);
		}
		return element;
	}
}
