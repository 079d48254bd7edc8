package lorvario.util.lang.registry;

/**
 * Read-only side of a registry keyed by the elements' ids.
 */
public interface RegistryMapView<T, K> extends RegistryView<T> {

	T findByKey(K key);

	/**
	 * Like findByKey, but the key must be there.
	 */
	T getByKey(K key);

	T get(K key);

	boolean containsKey(K key);
}
