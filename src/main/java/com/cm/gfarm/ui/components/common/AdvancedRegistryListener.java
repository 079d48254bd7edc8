/*
 * Keeps per-element work in step with a bound registry. A single listener, added on bind, calls
 * apply for each element after it is added and reset for each element before it is removed.
 * Unbinding detaches that listener and then resets every element still present. refresh runs reset
 * then apply on each current element.
 */
package com.cm.gfarm.ui.components.common;

import lorvario.util.lang.Bindable;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public abstract class AdvancedRegistryListener<M> extends Bindable.Impl<RegistryView<M>> {

	private RegistryListener<M> registryListener = new RegistryListener.Adapter<M>() {

		@Override
		public void afterAdd(RegistryView<M> registry, M element, int index) {
			apply(element);
		}

		@Override
		public void beforeRemove(RegistryView<M> registry, M element, int index) {
			reset(element);
		}

	};

	public AdvancedRegistryListener() {
	}
	
	@Override
	public void onBind(RegistryView<M> model) {
		super.onBind(model);
		model.addListener(registryListener, true);
	}

	@Override
	public void onUnbind(RegistryView<M> model) {
		model.removeListener(registryListener);
		// resetAll walks getModel(), so it has to run before super.onUnbind; the listener is
		// removed first so no add or remove callbacks fire during the reset.
		resetAll();
		super.onUnbind(model);
	}
	
	public void resetAll() {
		RegistryView<M> elements = getModel();
		for (M element : elements) {
			reset(element);
		}
	}
	
	public void refresh() {
		RegistryView<M> elements = getModel();
		for (M element : elements) {
			reset(element);
			apply(element);
		}
	}

	public abstract void reset(M element);

	public abstract void apply(M element);


}
