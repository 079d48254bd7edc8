/*
 * Receives tree changes: additions and removals carry the parent and child index, updates carry
 * only the element; Adapter makes all three no-ops so subclasses override selectively.
 */
package lorvario.util.lang.tree;

public interface TreeListener<E> {

	void treeElementAdded(E element, E parent, int index);

	void treeElementRemoved(E element, E parent, int index);

	void treeElementUpdated(E element);

	public static class Adapter<E> implements TreeListener<E> {
		@Override
		public void treeElementAdded(E element, E parent, int index) {
			// do nothing
		}

		@Override
		public void treeElementRemoved(E element, E parent, int index) {
			// do nothing
		}

		@Override
		public void treeElementUpdated(E element) {
			// do nothing
		}
	}

}
