package lorvario.util.lang.array;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Elements sorted by the order given with each, in the order of the enum constants; elements of the same
 * order stay in the order they were added. Between begin() and end() get(i) reads the elements as they were
 * at begin(), so they may be added or removed meanwhile.
 */
public class EnumOrderedArray<E, O extends Enum<O>> {

	final SnapshotArray<E> elements = new SnapshotArray<E>();

	final Array<O> orders = new Array<O>();

	Object[] snapshot;

	public void add(E e, O order) {
		int i = 0;
		while (i < orders.size && orders.get(i).ordinal() <= order.ordinal()) {
			i++;
		}
		elements.insert(i, e);
		orders.insert(i, order);
	}

	public void remove(E e) {
		int i = elements.indexOf(e, true);
		if (i >= 0) {
			elements.removeIndex(i);
			orders.removeIndex(i);
		}
	}

	/**
	 * @return the number of elements to read with get
	 */
	public int begin() {
		snapshot = elements.begin();
		return elements.size;
	}

	@SuppressWarnings("unchecked")
	public E get(int i) {
		return (E) snapshot[i];
	}

	public void end() {
		elements.end();
		snapshot = null;
	}
}
