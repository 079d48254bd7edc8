package lorvario.util.lang.map;

import com.badlogic.gdx.utils.IntMap;

import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;

/**
 * Values by a key of two parts joined with the separator, e.g. "gene" and "red" give "gene_red" with '_'.
 * The parts are hashed without joining them, so a hit allocates nothing; a miss asks the factory.
 */
public class CompositeKeyCache<V> {

	public char separator = '.';

	public Callable.CRP<V, String> factory;

	final IntMap<V> values = new IntMap<V>();

	final IntMap<String> keys = new IntMap<String>();

	public V getValue(CharSequence key1, CharSequence key2) {
		int hash = StringHelper.hash(separator, key1, key2);
		V v = values.get(hash);
		if (v == null || !matches(keys.get(hash), key1, key2)) {
			String key = new StringBuilder().append(key1).append(separator).append(key2).toString();
			v = factory.call(key);
			values.put(hash, v);
			keys.put(hash, key);
		}
		return v;
	}

	private boolean matches(String key, CharSequence key1, CharSequence key2) {
		if (key == null) return false;
		int n1 = key1.length(), n2 = key2.length();
		if (key.length() != n1 + 1 + n2 || key.charAt(n1) != separator) return false;
		for (int i = 0; i < n1; i++) if (key.charAt(i) != key1.charAt(i)) return false;
		for (int i = 0; i < n2; i++) if (key.charAt(n1 + 1 + i) != key2.charAt(i)) return false;
		return true;
	}

	/**
	 * @return the value for the enum's class name and constant name
	 */
	public V getValueForEnum(Enum<?> value) {
		return getValue(value.getDeclaringClass().getSimpleName(), value.name());
	}

	public V getValueForEnum(Enum<?> value, String baseName) {
		return getValue(baseName, value.name());
	}
}
