/*
 * Keeps elements in an ArrayList and tells the listeners before and after each single add and
 * remove, running the added and removed hooks between the list change and the after-callbacks.
 * Bulk operations loop over single ones, and an optional comparator picks where add inserts.
 * Iteration runs over a copy held by a pooled iterator.
 */
package lorvario.util.lang.registry.impl;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lorvario.common.api.pool.model.Pool;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;

public class RegistryImpl<T> implements Registry<T> {

	/**
	 * Select the callback in fire; anything else, AFTER_REMOVE here, goes to afterRemove.
	 */
	static final int BEFORE_ADD = 0, AFTER_ADD = 1, BEFORE_REMOVE = 2, AFTER_REMOVE = 3;

	/**
	 * Elements in registry order; duplicates are possible, and indexOf, contains and remove(T)
	 * match by equals.
	 */
	final ArrayList<T> list = new ArrayList<T>();

	/**
	 * A snapshot array, so a listener may add or remove listeners while fire is iterating.
	 */
	final SnapshotArray<RegistryListener<T>> listeners = new SnapshotArray<RegistryListener<T>>(RegistryListener.class);

	Comparator<? super T> comparator;

	/**
	 * Iterators that ran out or were terminated, handed out again by iterator()
	 */
	final Array<RegistryIterator> freeIterators = new Array<RegistryIterator>();

	public static <T> RegistryImpl<T> create() {
		return new RegistryImpl<T>();
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public T getLast() {
		return list.get(list.size() - 1);
	}

	@Override
	public int indexOf(T element) {
		return list.indexOf(element);
	}

	@Override
	public boolean contains(T element) {
		return list.contains(element);
	}

	@Override
	public T findNext(T element) {
		int index = indexOf(element);
		// For [a, b, c], findNext(c) finds index 2, and 3 is not below the size, so null.
		return index >= 0 && index + 1 < list.size() ? list.get(index + 1) : null;
	}

	@Override
	public T findPrev(T element) {
		int index = indexOf(element);
		return index > 0 ? list.get(index - 1) : null;
	}

	@Override
	public T findByHash(int hash) {
		// Linear scan; of several elements with the same hash code, the earliest is returned.
		for (int i = 0, n = list.size(); i < n; i++) {
			T e = list.get(i);
			if (e.hashCode() == hash) {
				return e;
			}
		}
		return null;
	}

	public T findByHashCode(int hash) {
		return findByHash(hash);
	}

	@Override
	public List<T> readOnlyList() {
		return Collections.unmodifiableList(list);
	}

	@Override
	public List<T> toList() {
		return new ArrayList<T>(list);
	}

	@Override
	public void add(T element) {
		int index = list.size();
		if (comparator != null) {
			// goes before the first element that is not smaller
			for (index = 0; index < list.size() && comparator.compare(element, list.get(index)) > 0; index++) {
			}
		}
		add(element, index);
	}

	@Override
	public void add(T element, int index) {
		// beforeAdd sees the list still without the element; index must lie between 0 and size.
		fire(BEFORE_ADD, element, index);
		list.add(index, element);
		added(element);
		fire(AFTER_ADD, element, index);
	}

	@Override
	public void add(T element, boolean unique) {
		if (!unique || !contains(element)) {
			add(element);
		}
	}

	@Override
	public void addFirst(T element) {
		add(element, 0);
	}

	@Override
	public void addAll(Iterable<? extends T> elements) {
		for (T e : elements) {
			add(e);
		}
	}

	@Override
	public void addAll(T[] elements) {
		for (T e : elements) {
			add(e);
		}
	}

	@Override
	public void remove(T element) {
		// An element not in the registry gives index -1, and list.get then throws; removeSafe
		// checks first.
		remove(indexOf(element));
	}

	@Override
	public T remove(int index) {
		T element = list.get(index);
		fire(BEFORE_REMOVE, element, index);
		list.remove(index);
		removed(element);
		fire(AFTER_REMOVE, element, index);
		return element;
	}

	@Override
	public void removeSafe(T element) {
		int index = indexOf(element);
		if (index >= 0) {
			remove(index);
		}
	}

	@Override
	public void removeAll() {
		// Last first, so each removal leaves the lower indices unchanged and listeners see the
		// index the element had.
		for (int i = list.size() - 1; i >= 0; i--) {
			remove(i);
		}
	}

	@Override
	public void clear() {
		removeAll();
	}

	@Override
	public void removeAll(Pool<? super T> pool) {
		for (int i = list.size() - 1; i >= 0; i--) {
			pool.put(remove(i));
		}
	}

	@Override
	public void clear(Pool<? super T> pool) {
		removeAll(pool);
	}

	@Override
	public void setComparator(Comparator<? super T> comparator) {
		this.comparator = comparator;
		if (comparator != null) {
			// Only elements already present are sorted here; a null comparator keeps the current
			// order and later adds append.
			sort(comparator);
		}
	}

	@Override
	public void sort(Comparator<? super T> comparator) {
		// Reorders the list without telling the listeners; Collections.sort keeps equal elements
		// in their order.
		Collections.sort(list, comparator);
	}

	/**
	 * Called after an element enters the list, before the listeners hear of it.
	 */
	protected void added(T element) {
	}

	/**
	 * Called after an element leaves the list, before the listeners hear of it.
	 */
	protected void removed(T element) {
	}

	@Override
	public void addListener(RegistryListener<T> listener) {
		listeners.add(listener);
	}

	@Override
	public void addListener(RegistryListener<T> listener, boolean notifyExisting) {
		listeners.add(listener);
		// Only the new listener hears of the existing elements, with afterAdd alone and each
		// element's index.
		if (notifyExisting) {
			for (int i = 0; i < list.size(); i++) {
				listener.afterAdd(this, list.get(i), i);
			}
		}
	}

	@Override
	public void removeListener(RegistryListener<T> listener) {
		listeners.removeValue(listener, true);
	}

	void fire(int event, T element, int index) {
		RegistryListener<T>[] items = listeners.begin();
		try {
			for (int i = 0, n = listeners.size; i < n; i++) {
				RegistryListener<T> l = items[i];
				switch (event) {
					case BEFORE_ADD:
						l.beforeAdd(this, element, index);
						break;
					case AFTER_ADD:
						l.afterAdd(this, element, index);
						break;
					case BEFORE_REMOVE:
						l.beforeRemove(this, element, index);
						break;
					default:
						l.afterRemove(this, element, index);
				}
			}
		} finally {
			// In finally, so a listener that throws still releases the snapshot.
			listeners.end();
		}
	}

	/**
	 * Iterates over a copy of the elements, so the registry may change meanwhile.
	 */
	@Override
	public Iterator<T> iterator() {
		RegistryIterator iterator;
		synchronized (freeIterators) {
			// The free list is shared by all iterators of this registry, so taking and releasing
			// synchronize on it.
			iterator = freeIterators.size > 0 ? freeIterators.pop() : new RegistryIterator();
		}
		iterator.index = 0;
		iterator.active = true;
		// Copies the elements now, so changes made during iteration do not affect it.
		iterator.elements.addAll(list);
		return iterator;
	}

	@Override
	public void terminateIterator(Iterator<?> iterator) {
		((RegistryIterator) iterator).release();
	}

	class RegistryIterator implements Iterator<T> {

		final ArrayList<T> elements = new ArrayList<T>();

		int index;

		boolean active;

		@Override
		public boolean hasNext() {
			if (index < elements.size()) {
				return true;
			}
			// Running out sends the iterator back to the free list; it must not be used after
			// that.
			release();
			return false;
		}

		@Override
		public T next() {
			return elements.get(index++);
		}

		@Override
		public void remove() {
			// Removes by equals through the registry, so listeners are told; the copy is left as
			// it is.
			RegistryImpl.this.remove(elements.get(index - 1));
		}

		void release() {
			// a second hasNext() after the end finds it released already
			if (!active) {
				return;
			}
			active = false;
			elements.clear();
			synchronized (freeIterators) {
				freeIterators.add(this);
			}
		}
	}

	@Override
	public String toString() {
		return list.toString();
	}
}
