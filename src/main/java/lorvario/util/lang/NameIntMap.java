package lorvario.util.lang;

import com.badlogic.gdx.utils.IntMap;

/**
 * Values by int key, or by name with the name's hash code as key; a missing value is made by the factory,
 * which reads {@link #key} and {@link #name} of the lookup.
 */
public class NameIntMap<V> {

	final IntMap<V> map = new IntMap<V>();

	final Callable.CR<V> factory;

	/** The key being looked up, for the factory */
	public int key;

	/** The name being looked up, null for a lookup by key */
	public String name;

	public NameIntMap(Callable.CR<V> factory) {
		this.factory = factory;
	}

	public static <V> NameIntMap<V> create(Callable.CR<V> factory) {
		return new NameIntMap<V>(factory);
	}

	public V get(String name) {
		return get(name.hashCode(), name);
	}

	public V get(int key) {
		return get(key, null);
	}

	V get(int key, String name) {
		V v = map.get(key);
		if (v == null) {
			this.key = key;
			this.name = name;
			v = factory.call();
			map.put(key, v);
		}
		return v;
	}
}
