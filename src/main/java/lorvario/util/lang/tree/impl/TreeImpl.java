/*
 * Implements a mutable ordered tree on TreeNode objects, with a sentinel root node standing for
 * the null parent, so top-level elements are children of null. nodeMap indexes each element to its
 * node, which gives direct lookups and rejects adding the same element twice. Structural changes
 * go through add, remove and replace, which keep the map, the node links and listener
 * notifications in step. Traversal is preorder: getNext goes to the first child, else the next
 * sibling, else an ancestor's next sibling, and TreeIterator follows that walk while clipping it
 * to a subtree.
 */
package lorvario.util.lang.tree.impl;

import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.Listeners;
import lorvario.util.lang.tree.Tree;
import lorvario.util.lang.tree.TreeApi;
import lorvario.util.lang.tree.TreeListener;

public class TreeImpl<E> extends GenericBean implements Tree<E> {

    /**
     * elements in same parent ordered by comparator
     */
    protected Comparator<E> comparator;

    private Callable.CRP<String, E> toStringAdapter;

    /**
     * Keys match by equals and hashCode, so two equal elements cannot coexist, and changing an
     * element's hash while it is in the tree loses its node.
     */
    private final Map<E, TreeNode<E>> nodeMap = new HashMap<>();

    /**
     * Sentinel with a null element, not stored in nodeMap; every method taking a parent uses it
     * when that parent is null.
     */
    private final TreeNode<E> rootNode = new TreeNode<E>();

    final Listeners<TreeListener<E>> listeners = new Listeners<>();

    public TreeImpl() {
        super();
    }

    public TreeImpl(E root) {
        super();
        // Adds root as the single top-level element; getParent still returns null for it and its
        // depth is zero.
        add(root, null);
    }

    @Override
    public Comparator<E> getComparator() {
        return comparator;
    }

    /**
     * Existing children are not re-sorted; only later add(e, parent) calls consult the new
     * comparator.
     */
    @Override
    public void setComparator(Comparator<E> comparator) {
        this.comparator = comparator;
    }

    public Callable.CRP<String, E> getToStringAdapter() {
        return toStringAdapter;
    }

    public void setToStringAdapter(Callable.CRP<String, E> toStringAdapter) {
        this.toStringAdapter = toStringAdapter;
    }

    /**
     * Null resolves to the sentinel root, meaning top level; any other element missing from the
     * tree raises IllegalArgumentException.
     */
    protected TreeNode<E> getTreeNode(E element) {
        TreeNode<E> tn;
        if (element == null) {
            tn = rootNode;
        }
        else {
            tn = nodeMap.get(element);
        }
        if (tn == null) {
            throw new IllegalArgumentException("Element not found: " + element);
        }
        return tn;
    }

    /**
     * Unlike getTreeNode, null is not mapped to the root here.
     */
    protected void assertExists(E element) {
        if (nodeMap.get(element) == null) {
            throw new IllegalArgumentException("Element not found: " + element);
        }
    }

    protected void assertNotExists(E element) {
        if (nodeMap.get(element) != null) {
            throw new IllegalArgumentException("Element exists: " + element);
        }
    }

    @Override
    public String toString() {
        // Output is the header and size, then one line per element, each starting with CRLF and
        // one bar per depth level, beginning at one bar for top-level elements.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", size=" + getSize());
        sb.append("\r\n");
        toString(sb, null, "\r\n");
        return sb.toString();
    }

    private void toString(StringBuilder sb, E e, String prefix) {
        if (e != null) {
            sb.append(prefix);
            sb.append(toStringAdapter == null ? e.toString() : toStringAdapter.call(e));
        }
        int n = getElementCount(e);
        // Children get the prefix extended by one bar: top-level A holding B renders as CRLF|A
        // followed by CRLF||B.
        if (n > 0) {
            // go deeply recursive
            prefix += "|";
            for (int i = 0; i < n; i++) {
                E child = get(e, i);
                toString(sb, child, prefix);
            }
        }
    }

    @Override
    public void add(E e, E parent, int index) {

        // A duplicate element or an unknown parent throws before anything changes; an index beyond
        // the child count fails in the array insert before nodeMap is updated.
        assertNotExists(e);

        TreeNode<E> parentNode = getTreeNode(parent);

        TreeNode<E> node = new TreeNode<E>();
        node.element = e;

        // Listeners are notified only after the node is linked and mapped, so they can already
        // query the new element.
        parentNode.add(index, node);
        {
            nodeMap.put(e, node);
        }
        // propagate event
        int n = listeners.begin();
        // Listeners are called by index between begin and end, the same bracketing used for
        // removal and update events.
        for (int i = 0; i < n; i++) {
            listeners.get(i).treeElementAdded(e, parent, index);
        }
        listeners.end();
    }

    @Override
    public void add(E e, E parent) {
        int index = getElementCount(parent);
        if (comparator != null) {
            int n = getElementCount(parent);
            // The scan stops at the first sibling not greater than e, so e goes before equal
            // siblings: with children 1, 3, 5, adding 3 gives index 1 and adding 4 gives index 2.
            for (index = 0; index < n && (comparator.compare(e, get(parent, index)) > 0); index++) {
            }
        }
        add(e, parent, index);
    }

    @Override
    public void remove(E e) {
        // Children go first, from the last index down, each through this method, so events arrive
        // deepest first and every removal event still finds its parent present.
        assertExists(e);

        int size = getElementCount(e);
        // recursive
        for (int i = size - 1; i >= 0; i--) {
            remove(e, i);
        }
        // Parent and index are read before unlinking, because node.remove clears the parent link
        // they depend on.
        TreeNode<E> node = getTreeNode(e);
        E parent = getParent(e);
        int index = indexOf(e);

        node.remove();

        // remove from node map
        nodeMap.remove(e);
        // propagate event
        int n = listeners.begin();
        for (int i = 0; i < n; i++) {
            listeners.get(i).treeElementRemoved(e, parent, index);
        }
        listeners.end();
    }

    @Override
    public void remove(E parent, int index) {
        E element = get(parent, index);
        remove(element);
    }

    @Override
    public boolean contains(E e) {
        // Null reports absent even though getTreeNode treats null as the root.
        return e != null && nodeMap.get(e) != null;
    }

    @Override
    public void elementUpdated(E e) {
        // Only notifies; the element is not repositioned against the comparator.
        assertExists(e);
        // propagate event
        int n = listeners.begin();
        for (int i = 0; i < n; i++) {
            listeners.get(i).treeElementUpdated(e);
        }
        listeners.end();
    }

    @Override
    public E get(E parent, int index) {
        TreeNode<E> parentNode = getTreeNode(parent);
        Array<TreeNode<E>> children = parentNode.childNodes;
        TreeNode<E> child = children.get(index);
        return child.element;
    }

    @Override
    public int getElementCount(E e) {
        TreeNode<E> parentNode = getTreeNode(e);
        Array<TreeNode<E>> children = parentNode.childNodes;
        // A node that never had children has no array and counts zero; null counts top-level
        // elements.
        return children == null ? 0 : children.size;
    }

    @Override
    public E getParent(E e) {
        TreeNode<E> node = getTreeNode(e);
        TreeNode<E> parentNode = node.parent;
        // Top-level elements hang under the sentinel, whose element is null, so they report a null
        // parent just as the sentinel does.
        return parentNode == null ? null : parentNode.element;
    }

    @Override
    public int getSize() {
        return getSize(rootNode);
    }

    @Override
    public int getSize(E parent) {
        TreeNode<E> parentNode = getTreeNode(parent);
        return getSize(parentNode);
    }

    /**
     * Counts descendants, not the node itself: for A with children B and C, where B holds D, the
     * result is 2 from A, plus 1 from B, plus 0 from D and C, giving 3.
     */
    int getSize(TreeNode<E> parentNode) {
        Array<TreeNode<E>> children = parentNode.childNodes;
        int size = children == null ? 0 : children.size;
        if (size > 0) {
            for (TreeNode<E> child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    @Override
    public int indexOf(E e) {
        TreeNode<E> node = getTreeNode(e);
        TreeNode<E> parentNode = node.parent;
        assert parentNode != null;
        assert parentNode.childNodes != null;
        // Identity search, so the cost grows with the number of siblings.
        return parentNode.childNodes.indexOf(node, true);
    }

    @Override
    public void clear() {
        // Each remove takes the whole subtree of the first top-level element and fires one event
        // per removed element.
        while (getElementCount(null) > 0) {
            remove(get(null, 0));
        }
        assert nodeMap.isEmpty();
    }

    @Override
    public List<E> getPath(E p) {
        // Prepends each ancestor, so the list runs top-down and ends with p: C under B under A
        // yields [A, B, C]; null or an absent p yields an empty list.
        List<E> result = new LinkedList<>();
        E c = p;
        while (contains(c)) {
            result.add(0, c);
            c = getParent(c);
        }
        return result;
    }

    @Override
    public void add(Collection<E> elements, E parent) {
        if (elements != null) {
            // Each element goes through add(e, parent), so the comparator applies, and a duplicate
            // throws partway, leaving the earlier elements added.
            for (E element : elements) {
                add(element, parent);
            }
        }
    }

    @Override
    public int getDepth(E element) {
        E parent = getParent(element);
        // Top-level elements have depth 0; each ancestor adds one, recursing once per level.
        return parent == null ? 0 : getDepth(parent) + 1;
    }

    @Override
    public E getNextSibling(E element) {
        int index = indexOf(element);
        E parent = getParent(element);
        int n = getElementCount(parent);
        E result = null;
        // The last child has no next sibling, so null is returned.
        if (index < n - 1) {
            result = get(parent, index + 1);
        }
        return result;
    }

    @Override
    public E getPrevSibling(E element) {
        int index = indexOf(element);
        E parent = getParent(element);
        E result = null;
        if (index > 0) {
            result = get(parent, index - 1);
        }
        return result;
    }

    /**
     * @param root tree parent root
     * @return iterator from all sub-elements, depth-first
     */
    @Override
    public Iterator<E> iterator(E root) {
        return new TreeIterator(this, root);
    }

    @Override
    public Iterator<E> iterator() {
        return iterator(null);
    }

    @Override
    public E getFirst() {
        return getSize() > 0 ? get(null, 0) : null;
    }

    @Override
    public E getNext(E e) {
        E next;
        // Preorder successor, null after the last element: with A holding B and C, followed by
        // top-level D, the order is A, B, C, then D, reached from C through getParentNext.
        if (e == null) {
            // return first
            next = getFirst();
        } else {
            // has children?
            int numChildren = getElementCount(e);

            if (numChildren > 0) {
                // return first child
                next = get(e, 0);
            } else {
                // return next sibling
                next = getNextSibling(e);
                if (next == null) {
                    next = getParentNext(e);
                }
            }
        }
        return next;
    }

    /**
     * @param e
     *            with no next sibling
     * @return parent's next sibling
     */
    private E getParentNext(E e) {
        E result = null;
        E parent = getParent(e);
        // Climbs until some ancestor has a next sibling; a top-level element has a null parent,
        // which ends the climb with null.
        if (parent != null) {
            result = getNextSibling(parent);
            if (result == null) {
                result = getParentNext(parent);
            }
        }
        return result;
    }

    protected class TreeIterator implements Iterator<E> {

        Tree<E> tree;
        E root;
        E cursor;

        public TreeIterator(Tree<E> tree, E root) {
            super();
            this.tree = tree;
            this.root = root;
            // The cursor starts on root and is advanced once, so root itself is never yielded; a
            // null root starts at the first top-level element.
            cursor = root;

            moveCursor();
        }

        private void moveCursor() {
            if (cursor == null) {
                cursor = tree.getFirst();
            } else {
                // return next
                cursor = tree.getNext(cursor);
            }
            // return null if cursor back to root or outside the root's subtree
            if (LangHelper.equals(root, cursor)
                    || (root != null && cursor != null && !isBelowRoot(cursor))) {
                cursor = null;
            }
        }

        private boolean isBelowRoot(E e) {
            for (E p = tree.getParent(e); p != null; p = tree.getParent(p)) {
                if (LangHelper.equals(root, p)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public E next() {
            if (cursor == null) {
                LangHelper.throwNotAllowed();
            }
            E result = cursor;
            moveCursor();
            return result;
        }

        @Override
        public void remove() {
            LangHelper.throwNotAllowed();
        }
    }

    @Override
    public Array<E> getChildren(E parent) {
        TreeNode<E> node = getTreeNode(parent);
        // Returns the node's own array, not a copy, so changes to it bypass nodeMap and listeners;
        // it stays null until a first child is added.
        return node.childElements;
    }

    @Override
    public List<E> asList() {
        return asList(null);
    }

    @Override
    public List<E> asList(E context) {
        return asList(context, new ArrayList<E>());
    }

    private List<E> asList(E context, List<E> result) {
        // Preorder, each context before its descendants; a null context lists every element
        // without the sentinel.
        if (context != null) {
            result.add(context);
        }

        int n = getElementCount(context);
        // go recursive
        for (int i = 0; i < n; i++) {
            E child = get(context, i);
            asList(child, result);
        }
        return result;
    }

    @Override
    public void removeChildren(E parent) {
        E child = getFirstChild(parent);
        while (child != null) {
            remove(child);
            // Re-reads the first child after each removal, since removing shifts the remaining
            // children down.
            child = getFirstChild(parent);
        }
    }

    @Override
    public E getFirstChild(E context) {
        TreeNode<E> node = getTreeNode(context);
        if (!node.hasChildren()) {
            return null;
        }
        TreeNode<E> firstChild = node.childNodes.get(0);
        return firstChild.element;
    }

    @Override
    public Listeners<TreeListener<E>> listeners() {
        return listeners;
    }

    @Override
    public int getLeafCount(E context) {
        TreeNode<E> node = getTreeNode(context);
        return _getLeafCount(node);
    }

    @Override
    public int getLeafCount() {
        return getLeafCount(null);
    }

    private int _getLeafCount(TreeNode<E> node) {
        int result = 0;
        if (!node.hasChildren()) {
            // An empty tree's sentinel counts zero leaves, while a childless real element counts
            // one, so getLeafCount of a leaf is 1.
            result = node != rootNode ? 1 : 0;
        } else {
            for (TreeNode<E> childNode : node.childNodes) {
                result += _getLeafCount(childNode);
            }
        }
        return result;
    }

    @Override
    public List<E> getLeafElements(E context, List<E> result) {
        // A supplied list is cleared, filled and returned as the result.
        if (result == null) {
            result = new ArrayList<>();
        } else {
            result.clear();
        }
        TreeNode<E> node = getTreeNode(context);
        _getLeafElements(node, result);
        return result;
    }

    private void _getLeafElements(TreeNode<E> node, List<E> result) {
        if (node.hasChildren()) {
            for (TreeNode<E> childNode : node.childNodes) {
                _getLeafElements(childNode, result);
            }
        } else if (node != rootNode) {
            result.add(node.element);
        }
    }

    @Override
    public List<E> getLeafElements(E context) {
        return getLeafElements(context, null);
    }

    @Override
    public List<E> getLeafElements(List<E> result) {
        return getLeafElements(null, result);
    }

    @Override
    public List<E> getLeafElements() {
        return getLeafElements(null, null);
    }

    @Override
    public boolean isMarked(E element) {
        TreeNode<E> node = getTreeNode(element);
        return node.marked;
    }

    @Override
    public void setMarked(E element, boolean mark) {
        TreeNode<E> node = getTreeNode(element);
        node.marked = mark;
    }

    @Override
    public void resetMarked() {
        Iterator<TreeNode<E>> iterator = nodeMap.values().iterator();
        while (iterator.hasNext()) {
            // Only nodeMap values are reset, so a mark set on the sentinel through setMarked(null)
            // stays.
            iterator.next().marked = false;
        }
    }

    @Override
    public void replace(E remove, E add) {
        // The node keeps its position and children; only the map key and the parent's
        // childElements slot change, and no listener is notified.
        assert !contains(add);
        // remove element ref from map
        TreeNode<E> node = nodeMap.remove(remove);
        assert node != null;
        node.replaceElement(add);
        // re-add in map with the another key
        nodeMap.put(add, node);
    }

    @Override
    public void importTree(TreeApi<E> api, E e, E parent) {
        // Each copied element goes through add(e, parent), so the comparator reorders imported
        // children, and listeners fire once per element; children of elements api reports closed
        // are not copied.
        add(e, parent);
        if (!api.isClosed(e)) {
            for (int i = 0, n = api.getSize(e); i < n; i++) {
                importTree(api, api.getChild(e, i), e);
            }
        }
    }
}
