/*
 * Mirrors a bound tree into a registry. Each tree element the filter accepts is converted by the
 * factory, added to the registry, and removed again when it leaves the tree. Binding first replays
 * every element the tree iterator yields as an addition, then subscribes as a listener, so
 * existing and future elements are handled the same way. addedElements maps each mirrored tree
 * element to the registry object created for it, so removal finds that exact instance rather than
 * building a new one.
 */
package lorvario.util.lang.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lorvario.context.annotations.Configured;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.registry.Registry;

public class TreeRegistryAdapter<T, R> extends Bindable.Impl<Tree<T>> implements TreeListener<T> {

	@Configured
	Registry<R> registry;

	@Configured
	Filter<T> filter;

	/**
	 * The default factory registers the tree element itself, cast unchecked to R.
	 */
	@Configured
	Callable.CRP<R,T> registryElementFactory = new Callable.CRP<R,T>() {
		@Override
		public R call(T treeElement) {
			return (R) treeElement;
		}
	};

	final Map<T, R> addedElements = new HashMap<T, R>();

	public TreeRegistryAdapter() {
	}

	public TreeRegistryAdapter(Tree<T> tree, Registry<R> registry, Filter<T> filter, Callable.CRP<R,T> registryElementFactory) {
		super();
		this.registry = registry;
		this.filter = filter;
		this.registryElementFactory = registryElementFactory;
		bind(tree);
	}

	@Override
	protected void onBind(Tree<T> model) {
		super.onBind(model);
		Iterator<T> treeIterator = model.iterator();
		while (treeIterator.hasNext()) {
			T treeElement = treeIterator.next();
			treeElementAdded(treeElement, model.getParent(treeElement), model.indexOf(treeElement));
		}
		model.listeners().add(this);
	}

	@Override
	public void treeElementAdded(T element, T parent, int index) {
		// A null filter mirrors nothing, not everything.
		if (filter != null && filter.accept(element)) {
			R registryElement = registryElementFactory.call(element);
			registry.add(registryElement);
			// remembered so that removal from the tree also removes it from the registry
			addedElements.put(element, registryElement);
		}
	}

	@Override
	public void treeElementRemoved(T element, T parent, int index) {
		// Elements the filter rejected were never put in the map, so their removal leaves the
		// registry untouched.
		R registryElement = addedElements.remove(element);
		if (registryElement != null) {
			registry.remove(registryElement);
		}
	}

	// do nothing
	@Override
	public void treeElementUpdated(T element) {
	}

}
