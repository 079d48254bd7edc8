package lorvario.util.lang.attributes;

/**
 * Values by key; a value put without a key is kept under its class.
 */
public interface Attributes {

	<T> T get(Object key);

	void put(Object key, Object value);

	void put(Object value);

	/**
	 * Removes the entries that hold the value.
	 */
	void removeValue(Object value);
}
