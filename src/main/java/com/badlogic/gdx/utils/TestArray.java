/*
 * Wraps the base array so that each overridden operation first records an Allocation for the
 * calling thread, keeping only the latest one per thread name in testData. The index and emptiness
 * checks added here throw with a report from getTestData, which lists those records newest first,
 * so a failure shows which threads touched the array and when. Iteration goes through a lazily
 * created TestArrayIterable that hands out two reusable TestArrayIterator instances in turn.
 * Handing one out invalidates the other, so nested iteration fails on the outer loop's next
 * hasNext or next call.
 */
package com.badlogic.gdx.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import lorvario.util.lang.Allocation;
import lorvario.util.lang.StringHelper;

public class TestArray<T> extends Array<T> {

	/**
	 * Orders allocations by timestamp, newest first: the ternary yields -1, 0 or 1 and the
	 * multiplication by -1 flips it, so timestamps 5 and 9 compare as 1 and the record at 9 sorts
	 * first.
	 */
	private static final Comparator<Allocation> comparator = new Comparator<Allocation>() {

		@Override
		public final int compare(Allocation o1, Allocation o2) {
			return (o1.timestamp < o2.timestamp ? -1 : (o1.timestamp == o2.timestamp ? 0 : 1)) * -1;
		}

	};

	/**
	 * Keyed by Allocation.thread, so a thread keeps only its most recent record; a thread that
	 * calls a hundred methods still occupies one entry.
	 */
	HashMap<String, Allocation> testData = new HashMap<String, Allocation>();

	/**
	 * Synchronized together with getTestData so the map is not modified while a report copies its
	 * values.
	 */
	private synchronized void collectTestData() {
		Allocation a = new Allocation();
		testData.put(a.thread, a);
	}

	@Override
	public void add(T value) {
		collectTestData();
		super.add(value);
	}

	@Override
	public void addAll(Array<? extends T> array) {
		collectTestData();
		super.addAll(array);
	}

	@Override
	public void addAll(Array<? extends T> array, int start, int count) {
		collectTestData();
		super.addAll(array, start, count);
	}

	@Override
	public void addAll(T... array) {
		collectTestData();
		super.addAll(array);
	}

	@Override
	public void addAll(T[] array, int start, int count) {
		collectTestData();
		super.addAll(array, start, count);
	}

	@Override
	public void clear() {
		collectTestData();
		super.clear();
	}

	@Override
	public boolean contains(T value, boolean identity) {
		collectTestData();
		return super.contains(value, identity);
	}

	public T[] ensureCapacity(int additionalCapacity) {
		collectTestData();
		return super.ensureCapacity(additionalCapacity);
	}

	@Override
	public T first() {
		collectTestData();
		// Checked here so an empty array fails with the thread report attached instead of reaching
		// the base method.
		if (size == 0)
			throw new IllegalStateException("Array is empty. " + getTestData());
		return super.first();
	}

	@Override
	public T get(int index) {
		collectTestData();
		if (index >= size || index < 0) {
			throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size + "\n" + getTestData());
		}
		return super.get(index);
	}

	/**
	 * Copies the values before sorting, so the map itself is left untouched; each record prints as
	 * a block numbered i/total, e.g. 1/3 for the newest of three threads.
	 */
	public synchronized String getTestData() {
		StringBuilder sb = new StringBuilder();
		int idx = 1;
		ArrayList<Allocation> sorted = new ArrayList<Allocation>(testData.values());
		sorted.sort(comparator);
		for (Allocation a : sorted) {
			sb.append("===========================================\n")
					.append(idx++).append("/").append(testData.size()).append(" ThreadName ").append(a.thread)
					.append("\n")
					.append("Date: ").append(StringHelper.formatDate(a.timestamp)).append("\n")
					.append(a)
					.append("\n")
					.append("===========================================").append("\n");
		}
		return sb.toString();
	}

	@Override
	public int indexOf(T value, boolean identity) {
		collectTestData();
		return super.indexOf(value, identity);
	}

	@Override
	public void insert(int index, T value) {
		collectTestData();
		// Accepts 0..size, so inserting at index == size appends, as in the base array.
		if (index > size || index < 0) {
			throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size + "\n" + getTestData());
		}
		super.insert(index, value);
	}

	private TestArrayIterable iterable;

	@Override
	public ArrayIterator<T> iterator() {
		collectTestData();
		// Created once per array and reused, so successive iterator() calls alternate between the
		// iterable's two iterators.
		if (iterable == null)
			iterable = new TestArrayIterable(this);
		return iterable.iterator();
	}

	@Override
	public int lastIndexOf(T value, boolean identity) {
		collectTestData();
		return super.lastIndexOf(value, identity);
	}

	@Override
	public T peek() {
		collectTestData();
		if (size == 0)
			throw new IllegalStateException("Array is empty. " + getTestData());
		return super.peek();
	}

	@Override
	public T pop() {
		collectTestData();
		if (size == 0)
			throw new IllegalStateException("Array is empty. " + getTestData());
		return super.pop();
	}

	@Override
	public T random() {
		collectTestData();
		return super.random();
	}

	@Override
	public boolean removeAll(Array<? extends T> array, boolean identity) {
		collectTestData();
		return super.removeAll(array, identity);
	}

	@Override
	public T removeIndex(int index) {
		collectTestData();
		if (index >= size || index < 0)
			throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size + "\n" + getTestData());
		return super.removeIndex(index);
	}

	@Override
	public void removeRange(int start, int end) {
		collectTestData();
		// End is compared with size directly, so on a size 5 array an end of 4 is the largest
		// accepted value; a start greater than end is rejected next.
		if (end >= size)
			throw new IndexOutOfBoundsException("end can't be >= size: " + end + " >= " + size + "\n" + getTestData());
		if (start > end)
			throw new IndexOutOfBoundsException("start can't be > end: " + start + " > " + end + "\n" + getTestData());
		super.removeRange(start, end);
	}

	@Override
	public boolean removeValue(T value, boolean identity) {
		collectTestData();
		return super.removeValue(value, identity);
	}

	@Override
	protected T[] resize(int newSize) {
		collectTestData();
		return super.resize(newSize);
	}

	@Override
	public void reverse() {
		collectTestData();
		super.reverse();
	}

	@Override
	public Iterable<T> select(Predicate<T> predicate) {
		collectTestData();
		return super.select(predicate);
	}

	@Override
	public T selectRanked(Comparator<T> comparator, int rank) {
		collectTestData();
		return super.selectRanked(comparator, rank);
	}

	@Override
	public int selectRankedIndex(Comparator<T> comparator, int rank) {
		collectTestData();
		return super.selectRankedIndex(comparator, rank);
	}

	@Override
	public void set(int index, T value) {
		collectTestData();
		if (index >= size || index < 0) {
			throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size + "\n" + getTestData());
		}
		super.set(index, value);
	}

	@Override
	public T[] setSize(int newSize) {
		collectTestData();
		return super.setSize(newSize);
	}

	@Override
	public T[] shrink() {
		collectTestData();
		return super.shrink();
	}

	@Override
	public void shuffle() {
		collectTestData();
		super.shuffle();
	}

	@Override
	public void sort() {
		collectTestData();
		super.sort();
	}

	@Override
	public void sort(Comparator<? super T> comparator) {
		collectTestData();
		super.sort(comparator);
	}

	@Override
	public void swap(int first, int second) {
		collectTestData();
		super.swap(first, second);
	}

	@Override
	public T[] toArray() {
		collectTestData();
		return super.toArray();
	}

	@Override
	public <V> V[] toArray(Class<V> type) {
		collectTestData();
		return super.toArray(type);
	}

	@Override
	public void truncate(int newSize) {
		collectTestData();
		super.truncate(newSize);
	}

	public static class TestArrayIterator<T> extends ArrayIterator<T> implements Iterable<T>, Iterator<T> {
		int index;
		/**
		 * Cleared by TestArrayIterable when the other iterator is handed out; hasNext and next
		 * then throw instead of continuing.
		 */
		boolean valid = true;
		private final TestArray<T> array;
		private final boolean allowRemove;

		public TestArrayIterator(TestArray<T> array) {
			this(array, true);
		}

		public TestArrayIterator(TestArray<T> array, boolean allowRemove) {
			super(array, allowRemove);
			array.collectTestData();
			this.array = array;
			this.allowRemove = allowRemove;
		}

		public boolean hasNext() {
			array.collectTestData();
			if (!valid)
				throw new GdxRuntimeException("#iterator() cannot be used nested. " + array.getTestData());
			return index < array.size;
		}

		public ArrayIterator<T> iterator() {
			return this;
		}

		public T next() {
			array.collectTestData();
			// Exhaustion is checked before validity, so an invalidated iterator that has reached
			// the end reports NoSuchElementException.
			if (index >= array.size)
				throw new NoSuchElementException(String.valueOf(index) + " " + array.getTestData());
			if (!valid)
				throw new GdxRuntimeException("#iterator() cannot be used nested. " + array.getTestData());
			return array.items[index++];
		}

		public void remove() {
			array.collectTestData();
			if (!allowRemove)
				throw new GdxRuntimeException("Remove not allowed. " + array.getTestData());
			// Steps back first so that the element shifting into the removed slot is returned by
			// the following next(); e.g. after next() returned items[2], index 3 becomes 2 and
			// removeIndex(2) runs.
			index--;
			array.removeIndex(index);
		}

		/**
		 * Only rewinds the position; validity stays as TestArrayIterable last set it.
		 */
		public void reset() {
			index = 0;
		}
	}

	public static class TestArrayIterable<T> implements Iterable<T> {
		private TestArrayIterator iterator, otherIterator;
		private final TestArray<T> array;
		private final boolean allowRemove;

		public TestArrayIterable(TestArray<T> array) {
			this(array, true);
		}

		public TestArrayIterable(TestArray<T> array, boolean allowRemove) {
			this.array = array;
			this.allowRemove = allowRemove;
		}

		/**
		 * Both iterators start valid, so the first call returns otherIterator and invalidates
		 * iterator; the second returns iterator, rewound to 0, and invalidates otherIterator, and
		 * so on alternately. A loop nested inside another therefore takes the outer loop's
		 * iterator away from it.
		 */
		public ArrayIterator<T> iterator() {
			if (iterator == null) {
				iterator = new TestArrayIterator(array, allowRemove);
				otherIterator = new TestArrayIterator(array, allowRemove);
			}
			if (!iterator.valid) {
				iterator.index = 0;
				iterator.valid = true;
				otherIterator.valid = false;
				return iterator;
			}
			otherIterator.index = 0;
			otherIterator.valid = true;
			iterator.valid = false;
			return otherIterator;
		}
	}

}
