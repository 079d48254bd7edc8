/*
 * Keeps attributes in a HashMap; a keyless value is keyed by its runtime class, so a superclass
 * key does not find it.
 */
package lorvario.util.lang.attributes.impl;

import java.util.HashMap;

import lorvario.util.lang.attributes.Attributes;

public class DefaultAttributes implements Attributes {

	final HashMap<Object, Object> map = new HashMap<Object, Object>();

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(Object key) {
		return (T) map.get(key);
	}

	@Override
	public void put(Object key, Object value) {
		map.put(key, value);
	}

	@Override
	public void put(Object value) {
		put(value.getClass(), value);
	}

	@Override
	public void removeValue(Object value) {
		// Matches by identity, dropping every key that holds this instance.
		map.values().removeIf(v -> v == value);
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
