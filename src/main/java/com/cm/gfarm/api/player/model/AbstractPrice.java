/*
 * Base for prices that track whether they can be paid right now from a bound ZooResources. While
 * bound, any resource change or filter change recomputes available. Available is the filter value
 * combined with the subclass's calculateAvailable, so with the filter off it is false whatever the
 * resources are. Subclasses supply the availability check and the add, sub and amount operations.
 */
package com.cm.gfarm.api.player.model;

import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import lorvario.common.api.pool.model.Poolable;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * @see lorvario.common.api.pool.model.Poolable
 */
public abstract class AbstractPrice extends BindableImpl<ZooResources> implements Poolable {

	public final MBooleanHolder availableFilter = new MBooleanHolder(true);

	public final MBooleanHolder available = new MBooleanHolder();

	final HolderListener<MBoolean> availableFilterListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			updateAvailable();
		}
	};

	final Callable.CP2<Resources, ResourceType> resourcesListener = new Callable.CP2<Resources, ResourceType>() {
		@Override
		public void call(Resources resources, ResourceType type) {
			updateAvailable();
		}
	};

	@Override
	protected void onBind(ZooResources m) {
		// Listeners are registered on bind and removed on unbind, so nothing is recomputed while
		// unbound. Binding by itself does not recompute available here.
		super.onBind(m);
		m.addListener(resourcesListener);
		availableFilter.addListener(availableFilterListener);
	}

	@Override
	protected void onUnbind(ZooResources m) {
		m.removeListener(resourcesListener);
		availableFilter.removeListener(availableFilterListener);
		super.onUnbind(m);
	}

	/**
	 * The subclass check runs only when the filter is on; otherwise available is set to false.
	 */
	protected final void updateAvailable() {
		boolean a = availableFilter.getBoolean();
		if (a) {
			a = calculateAvailable();
		}
		available.setBoolean(a);
	}

	/**
	 * @return
	 */
	protected abstract boolean calculateAvailable();

	/**
	 * @return
	 */
	public boolean isAvailable() {
		return available.getBoolean();
	}

	/**
	 * @return
	 */
	public boolean isNotAvailable() {
		return !available.getBoolean();
	}

	public abstract void add(IncomeType type, Object obj);

	public abstract boolean sub(ExpenseType type, Object obj);

	@Override
	public String toString() {
		return String.format("available=%s", available.getBoolean());
	}

	/**
	 * Unbinds first, then restores both holders, so the object is ready to be reused from a pool.
	 */
	public void reset() {
		unbindSafe();
		available.reset();
		availableFilter.reset();
	}

	/**
	 * @return
	 */
	public abstract long getAmountValue(ResourceType type);

	/**
	 * @param b
	 */
	public void setFilter(boolean b) {
		availableFilter.setBoolean(b);
	}

	/**
	 * @return
	 */
	public boolean isFilter() {
		return availableFilter.getBoolean();
	}

}
