package lorvario.util.lang.registry;

import java.util.Comparator;

import lorvario.common.api.pool.model.Pool;

/**
 * List of elements that tells its listeners before and after each add and remove.
 */
public interface Registry<T> extends RegistryView<T> {

	/**
	 * Appends, or inserts at the comparator's place when one is set.
	 */
	void add(T element);

	void add(T element, int index);

	/**
	 * @param unique when true, an element already in the registry is not added again
	 */
	void add(T element, boolean unique);

	void addFirst(T element);

	void addAll(Iterable<? extends T> elements);

	void addAll(T[] elements);

	void remove(T element);

	T remove(int index);

	/**
	 * Removes the element if it is in the registry.
	 */
	void removeSafe(T element);

	/**
	 * Removes every element, last first, telling the listeners of each.
	 */
	void removeAll();

	void clear();

	/**
	 * Removes every element as removeAll does and puts each into the pool.
	 */
	void removeAll(Pool<? super T> pool);

	void clear(Pool<? super T> pool);

	/**
	 * Keeps the elements ordered by the comparator; null appends again.
	 */
	void setComparator(Comparator<? super T> comparator);

	void sort(Comparator<? super T> comparator);
}
