package lorvario.util.lang.registry;

import java.util.Iterator;
import java.util.List;

/**
 * Read-only side of a registry: elements by index, iteration and listeners.
 */
public interface RegistryView<T> extends Iterable<T> {

	int size();

	int getSize();

	boolean isEmpty();

	T get(int index);

	T getLast();

	int indexOf(T element);

	boolean contains(T element);

	/**
	 * @return the element after the given one, null for the last one or one not in the registry
	 */
	T findNext(T element);

	/**
	 * @return the element before the given one, null for the first one or one not in the registry
	 */
	T findPrev(T element);

	T findByHash(int hash);

	List<T> readOnlyList();

	/**
	 * @return a copy of the elements
	 */
	List<T> toList();

	/**
	 * Ends an iteration that stops before its iterator runs out.
	 */
	void terminateIterator(Iterator<?> iterator);

	void addListener(RegistryListener<T> listener);

	/**
	 * @param notifyExisting when true, the listener gets afterAdd for each element already in the
	 *            registry
	 */
	void addListener(RegistryListener<T> listener, boolean notifyExisting);

	void removeListener(RegistryListener<T> listener);
}
