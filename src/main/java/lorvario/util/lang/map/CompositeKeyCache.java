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

	public V getValue(CharSequence key1, CharSequence key2) {
		int hash = StringHelper.hash(separator, key1, key2);
		V v = values.get(hash);
		if (v == null) {
			v = factory.call(new StringBuilder().append(key1).append(separator).append(key2).toString());
			values.put(hash, v);
		}
		return v;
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
