package lorvario.util.lang.tree;

import com.badlogic.gdx.utils.Array;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import lorvario.util.lang.Listeners;
import lorvario.util.lang.tree.impl.TreeImpl;

/**
 * Ordered tree of elements; a null parent stands for the top level.
 */
public interface Tree<E> extends Iterable<E> {

	Comparator<E> getComparator();

	void setComparator(Comparator<E> comparator);

	void add(E e, E parent, int index);

	void add(E e, E parent);

	void remove(E e);

	void remove(E parent, int index);

	boolean contains(E e);

	void elementUpdated(E e);

	E get(E parent, int index);

	int getElementCount(E e);

	E getParent(E e);

	int getSize();

	int getSize(E parent);

	int indexOf(E e);

	void clear();

	List<E> getPath(E p);

	void add(Collection<E> elements, E parent);

	int getDepth(E element);

	E getNextSibling(E element);

	E getPrevSibling(E element);

	Iterator<E> iterator(E root);

	Iterator<E> iterator();

	E getFirst();

	E getNext(E e);

	Array<E> getChildren(E parent);

	List<E> asList();

	List<E> asList(E context);

	void removeChildren(E parent);

	E getFirstChild(E context);

	Listeners<TreeListener<E>> listeners();

	int getLeafCount(E context);

	int getLeafCount();

	List<E> getLeafElements(E context, List<E> result);

	List<E> getLeafElements(E context);

	List<E> getLeafElements(List<E> result);

	List<E> getLeafElements();

	boolean isMarked(E element);

	void setMarked(E element, boolean mark);

	void resetMarked();

	void replace(E remove, E add);

	/**
	 * Adds the element under the parent, then its children as the api gives them.
	 */
	void importTree(TreeApi<E> api, E e, E parent);

	/**
	 * A tree holding root at its top level.
	 */
	static <E> Tree<E> create(E root) {
		return new TreeImpl<E>(root);
	}
}
