/*
 * Pairs one scheduled unit task with a callback, and the wrapper itself is the callable handed to
 * the unit's scheduler. When the task fires, call forwards to the stored callback and then
 * releases the task. Scheduling again runs cancelTask first, so a wrapper holds at most one task
 * at a time.
 */
package lorvario.common.api.unit.model;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;

/**
 * Holds a unit task together with its callback.
 */
public abstract class UnitTaskWrapper<T extends UnitTask<?>> extends AbstractEntity implements Callable.CP<Unit> {

	protected transient Callable.CP<Unit> callback;

	public final transient Holder<T> task = Holder.Impl.create();

	public final transient UnitData unitData;

	public UnitTaskWrapper(UnitData unitData) {
		assert unitData != null;
		this.unitData = unitData;
	}

	/**
	 * External caller is responsible for Unit to exist.
	 */
	@Override
	public final void call(Unit unit) {
		final T ut = task.get();
		assert ut != null;
		assert ut.isRunning();
		if (callback != null) {
			callback.call(unit);
		}
		// If the callback scheduled this wrapper again, the held task is the new one; it is
		// released only if it also reports running.
		if (isRunning()) {
			cancelTask();
		}
	}

	/**
	 * Internally cancels a task.
	 * 
	 */
	public void cancelTask() {
		UnitTask<?> ut = task.get();
		if (ut != null) {
			assert ut.isPending() || ut.isRunning();
			// A running task is not cancelled, only released from the holder.
			if (ut.isPending())
				ut.cancel();
			task.setNull();
		}
		callback = null;
	}

	public T getTask() {
		return task.get();
	}

	public boolean isEmpty() {
		return task.isNull();
	}

	public boolean isPending() {
		UnitTask<?> t = task.get();
		return t == null ? false : t.isPending();
	}

	public boolean isRunning() {
		UnitTask<?> t = task.get();
		return t == null ? false : t.isRunning();
	}

	@Override
	public void reset() {
		task.setNull();
		callback = null;
	}

	protected void schedule(T task, Callable.CP<Unit> callback) {
		assert task != null;
		assert callback != null;
		// Passing this wrapper as its own callback would make call invoke itself.
		assert callback != this;
		cancelTask();
		this.callback = callback;
		this.task.set(task);
	}

}
