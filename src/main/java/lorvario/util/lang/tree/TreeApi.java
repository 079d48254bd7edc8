package lorvario.util.lang.tree;

/**
 * Access to a tree held in other objects, for {@link Tree#importTree}.
 */
public interface TreeApi<E> {

	E getParent(E node);

	int getSize(E node);

	E getChild(E node, int index);

	/**
	 * @return true if the children of the node are not to be imported
	 */
	boolean isClosed(E node);
}
