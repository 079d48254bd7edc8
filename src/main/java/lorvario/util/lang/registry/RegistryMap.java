package lorvario.util.lang.registry;

public interface RegistryMap<T, K> extends Registry<T>, RegistryMapView<T, K> {

	T removeKey(K key);

	/**
	 * Removes the element of the key if there is one.
	 */
	T removeKeySafe(K key);
}
