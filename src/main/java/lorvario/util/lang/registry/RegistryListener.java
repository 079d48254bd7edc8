/*
 * Callbacks a registry fires around each change with the element and its index; Adapter does
 * nothing in each, so a listener overrides only the ones it needs.
 */
package lorvario.util.lang.registry;

public interface RegistryListener<T> {

	void beforeAdd(RegistryView<T> registry, T element, int index);

	void afterAdd(RegistryView<T> registry, T element, int index);

	/**
	 * The element is still in the registry at index when this runs.
	 */
	void beforeRemove(RegistryView<T> registry, T element, int index);

	void afterRemove(RegistryView<T> registry, T element, int index);

	void afterUpdate(RegistryView<T> registry, T element, int index);

	class Adapter<T> implements RegistryListener<T> {

		@Override
		public void beforeAdd(RegistryView<T> registry, T element, int index) {
		}

		@Override
		public void afterAdd(RegistryView<T> registry, T element, int index) {
		}

		@Override
		public void beforeRemove(RegistryView<T> registry, T element, int index) {
		}

		@Override
		public void afterRemove(RegistryView<T> registry, T element, int index) {
		}

		@Override
		public void afterUpdate(RegistryView<T> registry, T element, int index) {
		}
	}
}
