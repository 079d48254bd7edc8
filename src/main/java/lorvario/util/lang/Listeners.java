package lorvario.util.lang;

import java.util.Arrays;

/**
 * Listener list that may change while it notifies. Notify with begin(), hasNext()/getNext() (or get(i) below
 * the count begin() returns), end(): the listeners present at begin() are visited, those removed since then
 * are skipped by getNext(). The array is copied on change, so notifying allocates nothing.
 */
public class Listeners<E> {

	static final Object[] EMPTY = {};

	Object[] items = EMPTY;

	/** Arrays being notified and the positions in them, one per nested begin() */
	Object[][] snapshots = new Object[2][];

	int[] positions = new int[2];

	int depth;

	public static <E> Listeners<E> create() {
		return new Listeners<E>();
	}

	public void add(E listener) {
		Object[] a = Arrays.copyOf(items, items.length + 1);
		a[items.length] = listener;
		items = a;
	}

	public void remove(E listener) {
		removeValue(listener);
	}

	public boolean removeValue(E listener) {
		int i = indexOf(listener);
		if (i < 0) {
			return false;
		}
		Object[] a = new Object[items.length - 1];
		System.arraycopy(items, 0, a, 0, i);
		System.arraycopy(items, i + 1, a, i, a.length - i);
		items = a;
		return true;
	}

	public void clear() {
		items = EMPTY;
	}

	int indexOf(Object listener) {
		Object[] a = items;
		for (int i = 0; i < a.length; i++) {
			if (a[i] == listener) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(Object listener) {
		return indexOf(listener) >= 0;
	}

	public int size() {
		return items.length;
	}

	public boolean isEmpty() {
		return items.length == 0;
	}

	/**
	 * @return while notifying, the listener at i of those present at begin(), else of the current ones
	 */
	@SuppressWarnings("unchecked")
	public E get(int i) {
		return (E) (depth > 0 ? snapshots[depth - 1] : items)[i];
	}

	/**
	 * @return number of listeners to notify
	 */
	public int begin() {
		if (depth == snapshots.length) {
			snapshots = Arrays.copyOf(snapshots, depth * 2);
			positions = Arrays.copyOf(positions, depth * 2);
		}
		snapshots[depth] = items;
		positions[depth] = 0;
		depth++;
		return items.length;
	}

	public void end() {
		snapshots[--depth] = null;
	}

	public boolean hasNext() {
		Object[] a = snapshots[depth - 1];
		int pos = positions[depth - 1];
		// the array is replaced on each change: if it is the same, nothing was removed
		if (a != items) {
			while (pos < a.length && indexOf(a[pos]) < 0) {
				pos++;
			}
			positions[depth - 1] = pos;
		}
		return pos < a.length;
	}

	@SuppressWarnings("unchecked")
	public E getNext() {
		return hasNext() ? (E) snapshots[depth - 1][positions[depth - 1]++] : null;
	}

	@Override
	public String toString() {
		return Arrays.toString(items);
	}
}
