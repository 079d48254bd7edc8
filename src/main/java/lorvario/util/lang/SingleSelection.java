package lorvario.util.lang;

import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * One selected element of the bound registry, or none. {@link Selectible} elements get their selected flag
 * set while selected, however {@link #selected} is set.
 */
public class SingleSelection<E> extends BindableImpl<Registry<E>> {

	public final Holder<E> selected = new Holder.Impl<E>();

	/** Whether selectPrev / selectNext have somewhere to go */
	public final MBooleanHolder prevEnabled = new MBooleanHolder(), nextEnabled = new MBooleanHolder();

	/** selectNext from the last element goes to the first, and back */
	public boolean loop;

	/** Keeps an element selected while the registry has any */
	public boolean avoidEmptySelected;

	/** Gives the element to select when the selected one is removed */
	public Callable.CR<E> selectionProvider;

	public SingleSelection() {
		selected.addListener(new HolderListener.Adapter<E>() {
			@Override
			public void afterSet(HolderView<E> holder, E newValue, E oldValue) {
				if (oldValue instanceof Selectible) {
					((Selectible) oldValue).getSelected().setFalse();
				}
				if (newValue instanceof Selectible) {
					((Selectible) newValue).getSelected().setTrue();
				}
				updateEnabled();
			}
		});
	}

	final RegistryListener<E> registryListener = new RegistryListener.Adapter<E>() {

		@Override
		public void afterAdd(RegistryView<E> registry, E element, int index) {
			if (avoidEmptySelected && selected.isNull()) {
				select(element);
			}
			updateEnabled();
		}

		@Override
		public void afterRemove(RegistryView<E> registry, E element, int index) {
			if (element == selected.get()) {
				E next = null;
				if (selectionProvider != null) {
					next = selectionProvider.call();
				} else if (avoidEmptySelected && !registry.isEmpty()) {
					next = registry.get(Math.min(index, registry.size() - 1));
				}
				select(next);
			}
			updateEnabled();
		}
	};

	@Override
	protected void onBind(Registry<E> model) {
		super.onBind(model);
		model.addListener(registryListener);
		if (avoidEmptySelected && !model.isEmpty()) {
			select(model.get(0));
		}
		updateEnabled();
	}

	@Override
	protected void onUnbind(Registry<E> model) {
		model.removeListener(registryListener);
		selectNone();
		super.onUnbind(model);
	}

	public void select(E e) {
		selected.set(e);
	}

	public void selectNone() {
		select(null);
	}

	public E getSelectedValue() {
		return selected.get();
	}

	public void selectNext() {
		shift(1);
	}

	public void selectPrev() {
		shift(-1);
	}

	void shift(int d) {
		int size = model.size();
		int i = model.indexOf(selected.get()) + d;
		if (loop && size > 0) {
			i = (i + size) % size;
		}
		if (i >= 0 && i < size) {
			select(model.get(i));
		}
	}

	void updateEnabled() {
		int size = isBound() ? model.size() : 0;
		int i = isBound() ? model.indexOf(selected.get()) : -1;
		prevEnabled.setBoolean(loop ? size > 1 : i > 0);
		nextEnabled.setBoolean(loop ? size > 1 : i >= 0 && i < size - 1);
	}

	public void reset() {
		selectNone();
		unbindSafe();
	}
}
