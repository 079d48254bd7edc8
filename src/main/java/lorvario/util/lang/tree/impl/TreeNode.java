/*
 * Holds one tree element, its parent link and two parallel child arrays, one of nodes and one of
 * their elements. add, removeChild and replaceElement keep the two arrays index-aligned, so either
 * can be read by position.
 */
package lorvario.util.lang.tree.impl;

import com.badlogic.gdx.utils.Array;

public class TreeNode<E> {

	E element;

	TreeNode<E> parent;

	Array<TreeNode<E>> childNodes;

	Array<E> childElements;

	boolean marked;

	boolean hasChildren() {
		return childNodes != null && childNodes.size > 0;
	}

	/**
	 * add to node's children
	 */
	void add(int index, TreeNode<E> node) {
		if (childNodes == null) {
			childNodes = new Array<TreeNode<E>>();
		}
		childNodes.insert(index, node);
		if (childElements == null) {
			childElements = new Array<E>();
		}
		// childElements mirrors childNodes at the same index, so TreeImpl.getChildren yields
		// elements in child order.
		childElements.insert(index, node.element);
		// link parent
		node.parent = this;
	}

	void remove() {
		parent.removeChild(this);
	}

	void removeChild(TreeNode<E> child) {
		assert child.parent == this;
		int index = childNodes.indexOf(child, true);
		assert index != -1;

		// remove from children
		childNodes.removeIndex(index);
		childElements.removeIndex(index);
		// remove parent link
		child.parent = null;
	}

	void replaceElement(E newElement) {
		this.element = newElement;
		// update reference in parent's child elements
		if (parent != null) {
			int index = parent.childNodes.indexOf(this, true);
			assert index != -1;
			parent.childElements.set(index, newElement);
		}
	}

}
